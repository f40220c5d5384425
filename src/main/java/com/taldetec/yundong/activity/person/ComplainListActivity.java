/*
 * Shows complaints fetched from the server in a pull-to-refresh scroll view, ten per page. Pulling
 * the header resets to page 1 and replaces the list; pulling the footer asks for the current page
 * value and appends the result. The list object is shared with the adapter, which is created on
 * the first non-empty page and only notified after that. The first load starts from a programmatic
 * refresh half a second after setup rather than from a direct getData call.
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
import com.taldetec.yundong.adapter.ComplainListAdapter;
import com.taldetec.yundong.bean.ComplainBean;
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
 * 我的申诉列表
 */
public class ComplainListActivity extends SwipeBackActivity {

    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    //没有数据
    private LinearLayout null_data_layout;

    /**
     * page always names the next page to request. It starts at 1 and rises only after a non-empty
     * page arrives, so after page 1 loads it is 2 and a footer pull asks for page 2.
     */
    private int page = 1;
    /**
     * The adapter holds this same list instance, so the list is cleared and appended in place and
     * never replaced. notifyDataSetChanged then redraws it.
     */
    private List<ComplainBean> mComplainBeanList = new ArrayList<>();
    private ComplainListAdapter mComplainListAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complain_list);
        initSwipeBackView();

        titleText("申诉记录");

        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);

        null_data_layout = findViewById(R.id.null_data_layout);
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A header pull resets to page 1 before loading, while a footer pull keeps page as
                // it is.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    getData();
                } else {
                    getData();
                }
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    //获取数据
    public void getData() {
        new MyHttpRequest(MyUrl.GETCOMPLAINMY, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {
                // current carries the page number and size the page length.
                addParam("current", page);
                addParam("size", 10);
            }

            @Override
            public void onBefore(String tag) {

            }

            @Override
            public void onAfter() {
                // Ends the pull indicator once the request has finished.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        // data is a JSON string whose "records" field holds the page's items as an
                        // array, parsed into ComplainBean objects.
                        String recordsStr = jsonObject.getString("records");

                        ComplainBean[] datas = MyFunc.jsonParce(recordsStr, ComplainBean[].class);

                        List<ComplainBean> mComplainBeanListTemp = new ArrayList<>();

                        if (datas != null && datas.length > 0) {
                            mComplainBeanListTemp.addAll(Arrays.asList(datas));
                            //显示
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);

                            // Clearing only when page is 1 makes a header pull replace the list
                            // while later pages append. For example, after pages 1 to 3 have
                            // loaded page is 4; a header pull sets it to 1, the clear drops the 30
                            // items, and the new page 1 fills the list again.
                            if (page == 1) {
                                mComplainBeanList.clear();
                            }
                            page++;
                            mComplainBeanList.addAll(mComplainBeanListTemp);

                            if (mComplainListAdapter == null) {
                                mComplainListAdapter = new ComplainListAdapter(ComplainListActivity.this, mComplainBeanList);
                                listview_data_layout.setAdapter(mComplainListAdapter);
                            } else {
                                mComplainListAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // On an empty page with page 2 or above, the list already holds items,
                            // so they stay and only a "no more data" toast appears. On page 1 the
                            // empty placeholder replaces the list. For example, 10 items from page
                            // 1 set page to 2, and a footer pull that returns an empty array then
                            // toasts and keeps those 10 items.
                            if (page >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed hides the list and shows the empty
                        // placeholder, whatever page was requested.
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A server-side failure follows the same page rule as an empty page.
                    if (page >= 2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A request failure shows its message on later pages but shows the empty
                // placeholder on page 1.
                if (page >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }
        };
    }


}
