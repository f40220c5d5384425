/*
 * Shows the user's activity-level records as a paged list inside a pull-to-refresh scroll view. A
 * pull-down sets page back to 1 and a pull-up keeps it, and both then call getData. getData posts
 * the page number with a fixed size of 10. Each non-empty reply is added to one shared list that
 * an adapter, created once, displays, and page then moves forward by one. An empty or failed first
 * page hides the list behind a placeholder, while on later pages the list stays as it is and a
 * toast is shown.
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
import com.taldetec.yundong.adapter.VitalityListAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.VitalityBean;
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
 * 活跃度明细列表
 */
public class VitalityListActivity extends SwipeBackActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;

    /**
     * Next 1-based page to request. It goes up only after a non-empty reply, so a failed or empty
     * pull-up asks for the same page again next time.
     */
    private int page = 1;

    /**
     * The adapter holds this same list, so it is only changed in place (clear, addAll) and never
     * replaced; otherwise notifyDataSetChanged would not see the new rows.
     */
    private List<VitalityBean> mVitalityBeanList = new ArrayList<>();
    private VitalityListAdapter mVitalityListAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vitality_list);
        initSwipeBackView();
        titleText("活跃度明细");

        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);

        null_data_layout = findViewById(R.id.null_data_layout);

        //刷新监听
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A header pull restarts from page 1. A footer pull keeps page, which already
                // points one past the last page loaded.
                if (refreshView.isHeaderShown()) {
                    //下拉刷新
                    page = 1;
                    getData();
                } else {
                    //上拉加载更多
                    getData();
                }
            }
        });

        //延迟触发首次刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setRefreshing starts a refresh about 500 ms after initView, and the refresh
                // listener then makes the first getData call while page is still 1.
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        new MyHttpRequest(MyUrl.GETVITALITYLIST, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {
                // Example: after two full loads page is 3, so the request sends current=3 and
                // size=10.
                addParam("current", page);
                addParam("size", 10);
            }

            @Override
            public void onBefore(String tag) {
            }

            @Override
            public void onAfter() {
                // Ends the refresh animation started by a pull gesture or by setRefreshing.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // result.data is parsed as a JSON object whose "records" field holds the
                        // array. A missing field makes getString throw, which is handled by the
                        // catch below.
                        JSONObject mJSONObject = new JSONObject(result.data);
                        VitalityBean[] datas = MyFunc.jsonParce(mJSONObject.getString("records"), VitalityBean[].class);
                        final List<VitalityBean> mVitalityBeanListTemp = new ArrayList<>();
                        if (datas != null && datas.length > 0) {
                            mVitalityBeanListTemp.addAll(Arrays.asList(datas));
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);
                            // The list is cleared only on a page-1 reply that has rows. An empty
                            // page-1 reply hides the list but keeps its old rows.
                            if (page == 1) {
                                mVitalityBeanList.clear();
                            }
                            // Example: the first load moves page from 1 to 2; a pull-up then asks
                            // for page 2 and, if rows come back, page becomes 3.
                            page++;
                            mVitalityBeanList.addAll(mVitalityBeanListTemp);
                            // The adapter is built on the first non-empty reply around the shared
                            // list. Later replies only notify it.
                            if (mVitalityListAdapter == null) {
                                mVitalityListAdapter = new VitalityListAdapter(VitalityListActivity.this, mVitalityBeanList);
                                listview_data_layout.setAdapter(mVitalityListAdapter);
                            } else {
                                mVitalityListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // page >= 2 means at least one page is already on screen, so the list
                            // is kept and only a toast is shown.
                            if (page >= 2) {
                                //如果在加载状态
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike the other branches, a parse error shows the placeholder even
                        // during a load-more, which hides rows already loaded.
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (page >= 2) {
                        //如果在加载状态
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On a first-page failure the message is not shown; only the placeholder appears.
                if (page >= 2) {
                    //如果在加载状态
                    showToast(msg);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
