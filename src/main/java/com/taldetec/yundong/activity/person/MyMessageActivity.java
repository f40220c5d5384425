/*
 * Shows the user's messages as a paged pull-to-refresh list and opens a tapped message in the
 * shared web view screen. Pulling down resets page to 1 and reloads. Pulling up fetches the page
 * in page. Both go through getData, whose callbacks fill mMessageNotifyBeanList, advance page, and
 * switch between the list and the empty-state layout. The item click reads the same list by
 * position, so taps always match the rows the adapter shows.
 */
package com.taldetec.yundong.activity.person;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;
import com.taldetec.yundong.adapter.MessageListAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.MessageNotifyBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.Tools;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends SwipeBackActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;

    /**
     * One-based page sent as current. It advances only after a non-empty page arrives, so a failed
     * or empty load-more retries the same page.
     */
    private int page = 1;
    /**
     * Shared by reference with the adapter and the item click handler. It is cleared and appended
     * in place, never replaced.
     */
    private List<MessageNotifyBean> mMessageNotifyBeanList = new ArrayList<MessageNotifyBean>();
    private MessageListAdapter mMessageListAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_message);
        initSwipeBackView();

        titleText("我的消息");

        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);

        listview_data_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the list index. The page opens with the message
                // title and with the message content prefixed by the text from
                // Tools.addCommonWebSetText.
                CommonWebViewActivity.launche(MyMessageActivity.this, mMessageNotifyBeanList.get(position).title, true, Tools.addCommonWebSetText() + mMessageNotifyBeanList.get(position).content);

            }
        });
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The header branch reloads from page 1. The footer branch uses the page value
                // left by the last successful load.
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
                // After 500 ms this starts the first load through the listener's header branch.
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        new MyHttpRequest(MyUrl.GETACTIVITYMYMESSAGE, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String requestTag) {

            }

            @Override
            public void onAfter() {
                // Stops the pull spinner so another refresh can start.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {

                        // Data that is not a JSON object, or has no records key, throws
                        // JSONException and goes to the catch below.
                        MessageNotifyBean[] datas = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), MessageNotifyBean[].class);
                        List<MessageNotifyBean> mMessageNotifyBeanListTemp = new ArrayList<MessageNotifyBean>();
                        if (datas != null && datas.length > 0) {
                            mMessageNotifyBeanListTemp.addAll(Arrays.asList(datas));
                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);

                            // For example, a first load of 10 messages clears the list and sets
                            // page to 2. A pull-up returning 6 appends them and sets page to 3,
                            // giving 16 rows.
                            if (page == 1) {
                                mMessageNotifyBeanList.clear();
                            }
                            page++;
                            mMessageNotifyBeanList.addAll(mMessageNotifyBeanListTemp);
                            // The adapter is built once on the first non-empty page. Later pages
                            // only notify it.
                            if (mMessageListAdapter == null) {
                                mMessageListAdapter = new MessageListAdapter(MyMessageActivity.this, mMessageNotifyBeanList);
                                listview_data_layout.setAdapter(mMessageListAdapter);
                            } else {
                                mMessageListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty reply after earlier pages just means there is no more data,
                            // and the rows stay. On page 1 the empty layout is shown.
                            if (page >= 2) {
                                // 上拉加载更多不到数据
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error shows the empty layout whatever page was being loaded.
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
                // A load-more failure shows the message and keeps the rows. A first-page failure
                // shows the empty layout.
                if (page >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                // Asks for pages of 10 messages, using the page value at the time the request is
                // built.
                addParam("current", page);
                addParam("size", 10);
            }

        };
    }
}
