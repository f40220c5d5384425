/*
 * Shows a paged list of mili records inside a pull-to-refresh scroll view. Pulling down resets
 * page to 1 and reloads. Pulling up asks for the next page. Both paths go through getData, whose
 * callbacks append records to mMiliBeanList, advance page, and switch between the list and the
 * empty-state layout. The first load comes from a delayed programmatic refresh instead of a direct
 * getData call.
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
import com.taldetec.yundong.adapter.MiliListAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.MiliBean;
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
 * 米粒明细
 */
public class MiliListActivity extends SwipeBackActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;

    /**
     * One-based page number sent as the current parameter. It moves forward only after a non-empty
     * page arrives, so an empty or failed load asks for the same page again next time.
     */
    private int page = 1;
    /**
     * This same list object is handed to the adapter. It is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged sees the new contents.
     */
    private List<MiliBean> mMiliBeanList = new ArrayList<MiliBean>();
    private MiliListAdapter mMiliListAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mili_list);
        initSwipeBackView();

        titleText("米粒明细");

        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);

        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A header-shown refresh is a pull-down reload from page 1. Otherwise the footer
                // was pulled, and page already holds the next page to fetch.
                if (refreshView.isHeaderShown()) { // 顶部下拉刷新
                    page = 1;
                    getData();
                } else { // 底部加载更多
                    getData();
                }
            }
        });

        // 延迟触发首次刷新以加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the header and triggers the refresh listener, which takes the header
                // branch and loads page 1.
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        new MyHttpRequest(MyUrl.GETMILILIST, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String requestTag) {

            }

            @Override
            public void onAfter() {
                // Ends the spinner so the view can be pulled again.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {

                        // Throws JSONException when data is not a JSON object or has no records
                        // key, which lands in the catch below.
                        MiliBean[] datas = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), MiliBean[].class);
                        List<MiliBean> mMiliBeanListTemp = new ArrayList<MiliBean>();
                        if (datas != null && datas.length > 0) {
                            mMiliBeanListTemp.addAll(Arrays.asList(datas));
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);

                            // For example, a first load of 10 records clears the list, sets page
                            // to 2 and leaves 10 rows. A pull-up that returns 3 skips the clear,
                            // sets page to 3 and leaves 13 rows.
                            if (page == 1) {
                                mMiliBeanList.clear();
                            }
                            page++;
                            mMiliBeanList.addAll(mMiliBeanListTemp);
                            // The adapter is built on the first non-empty page only. Later pages
                            // reuse it and just signal the change.
                            if (mMiliListAdapter == null) {
                                mMiliListAdapter = new MiliListAdapter(MiliListActivity.this, mMiliBeanList);
                                listview_data_layout.setAdapter(mMiliListAdapter);
                            } else {
                                mMiliListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // When page is 2 or more, rows are already shown, so an empty reply
                            // only means the end of the data. On page 1 the empty layout replaces
                            // the list.
                            if (page >= 2) {
                                // 上拉加载更多不到数据
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (page >= 2) {
                        // 上拉加载更多不到数据
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On a load-more failure the loaded rows stay and only the message is shown. A
                // failed first page shows the empty layout.
                if (page >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                // Asks for pages of 10 records. Adding 1 to page happens only on success, so
                // retries reuse this value.
                addParam("current", page);
                addParam("size", 10);
            }

        };
    }
}
