/*
 * Shows help entries in a pull-to-refresh scroll view, loaded page by page. Pulling the header
 * resets page to 1, pulling the footer keeps it, and both call getData, which posts current=page
 * and size=20. A non-empty records array is appended to mHelpBeanList, which is cleared first when
 * page is 1, and page is advanced. An empty or failed reply shows the empty-data layout on the
 * first page and a toast on later pages. The adapter wraps the same list object, so changes reach
 * the screen through notifyDataSetChanged.
 */
package com.taldetec.yundong.activity.person;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.HelpListAdapter;
import com.taldetec.yundong.bean.HelpBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：我的-帮助列表界面
 */
public class HelpListActivity extends SwipeBackActivity {

    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;
    /**
     * page is the next page to request, starting at 1, and it grows only after a page with data
     * arrives. Example: a first load returning 20 items sets it to 2, so a footer pull asks for
     * current=2. If that reply is empty, the toast appears and page stays 2.
     */
    private int page = 1;
    /**
     * Mutated in place only. The adapter holds this same reference, so assigning a new list here
     * would leave the list view showing the old one.
     */
    private List<HelpBean> mHelpBeanList = new ArrayList<>();
    private HelpListAdapter mHelpListAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_help_list);
        initSwipeBackView();
        titleText("帮助中心");
        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);

        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    getData();
                } else {
                    getData();
                }
            }
        });
        // setRefreshing runs 500 ms after setup. It shows the header refresh, and the listener
        // above then loads page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        // onBefore is empty, so no progress dialog appears; the pull indicator is the only loading
        // feedback, and onAfter stops it.
        new MyHttpRequest(MyUrl.GETHELPLIST, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String tag) {

            }

            @Override
            public void onAfter() {
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // result.data must be a JSON object holding records. If it cannot be
                        // parsed or lacks that key, the JSONException leads to the catch below.
                        JSONObject jsonObject = new JSONObject(result.data);
                        //"records":[一个个帮助数据]
                        String recordsStr = jsonObject.getString("records");
                        HelpBean[] datas = MyFunc.jsonParce(recordsStr, HelpBean[].class);
                        List<HelpBean> mHelpBeanListTemp = new ArrayList<>();
                        // A null from the array parse is treated the same as an empty array: no
                        // data.
                        if (datas != null && datas.length > 0) {
                            //数据存在
                            mHelpBeanListTemp.addAll(Arrays.asList(datas));
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);
                            // Clearing only once new data has arrived means a header refresh that
                            // comes back empty keeps the old entries in mHelpBeanList, though the
                            // list view is hidden.
                            if (page == 1) {
                                mHelpBeanList.clear();
                            }
                            page++;
                            mHelpBeanList.addAll(mHelpBeanListTemp);
                            // The adapter is created on the first non-empty page and reused
                            // afterwards.
                            if (mHelpListAdapter == null) {
                                mHelpListAdapter = new HelpListAdapter(HelpListActivity.this, mHelpBeanList);
                                listview_data_layout.setAdapter(mHelpListAdapter);
                            } else {
                                mHelpListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            //数据为空
                            if (page >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error shows the empty layout whatever the page, unlike the
                        // empty-data branches, which only toast after the first page.
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    //数据为空
                    if (page >= 2) {
                        // A rejected reply is treated like an empty page: a toast on later pages,
                        // the empty layout on the first.
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // After the first page, a network failure only shows the error text and keeps the
                // loaded list visible. On the first page the error text is not shown, and the
                // empty layout replaces the list.
                if (page >= 2) {
                    showToast(error);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                // current is the page number and size the page length; size is fixed at 20 here.
                addParam("current", page);
                addParam("size", 20);
            }
        };
    }
}
