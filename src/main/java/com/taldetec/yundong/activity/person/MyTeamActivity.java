/*
 * Shows a paged list of team members, with three summary figures above it, all loaded from the
 * server. A pull-to-refresh scroll view drives loading: pulling down resets the page counter to 1
 * and reloads both the list and the summary, while pulling up only requests the next page. The
 * page field is the shared state. getData sends it, and the success path advances it only when a
 * non-empty page arrives, so an empty or failed load leaves it on the same page. Rows build up in
 * one list that the adapter wraps, and that list is cleared only when page 1 arrives.
 */
package com.taldetec.yundong.activity.person;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.TeamListAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.TeamActiveBean;
import com.taldetec.yundong.bean.TeamBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends SwipeBackActivity {

    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;
    private LinearLayout title_layout;
    private TextView tv_value_01;
    private TextView tv_value_02;
    private TextView tv_value_03;
    private PullToRefreshScrollView pull_refresh_scrollview;

    private TeamListAdapter mTeamListAdapter;
    /**
     * 1-based page number sent as "current". buildParams reads it when a request is built, so it
     * must be set before getData is called.
     */
    private int page=1;

    /**
     * The one list handed to the adapter. It is changed in place with clear and addAll rather than
     * replaced, so notifyDataSetChanged on the existing adapter shows the new rows.
     */
    private List<TeamBean> mTeamBeanList=new ArrayList<TeamBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_team);
        initSwipeBackView();
        titleText("我的团队");

        title_layout=findViewById(R.id.title_layout);
        title_layout.setBackgroundColor(getResources().getColor(R.color.tran));
        tv_value_01=findViewById(R.id.tv_value_01);
        tv_value_02=findViewById(R.id.tv_value_02);
        tv_value_03=findViewById(R.id.tv_value_03);

        pull_refresh_scrollview=findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout=findViewById(R.id.listview_data_layout);
        null_data_layout=findViewById(R.id.null_data_layout);
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top counts as a full refresh. Page is reset before getData
                // because buildParams reads it. Without the reset, a pull-down would fetch the
                // page after the last one loaded instead of page 1.
                if(refreshView.isHeaderShown()){
                    page=1;
                    getData();
                    getTopLayoutDataInfo();
                }else{
                    // A pull from the bottom keeps page as it is, which already points one past
                    // the last page that arrived.
                    getData();
                }
            }
        });

        // initView makes no request itself. The first load comes from this delayed programmatic
        // refresh, which goes through the same listener as a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);

    }

    /**
     * Fetches the team summary without parameters and writes its three values, each passed through
     * FormatUtil.retainTwoPlaces. It is called only on a pull-down, so loading more pages leaves
     * the figures as they were.
     */
    public void getTopLayoutDataInfo(){

        new MyHttpRequest(MyUrl.GETMYTEAMACTIVEINFO,MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {

            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result= MyFunc.jsonParce(resultStr,JsonResult.class);
                if(jsonIsSuccess(result)){
                    TeamActiveBean mTeamActiveBean=MyFunc.jsonParce(result.data,TeamActiveBean.class);
                    if(mTeamActiveBean!=null){
                        tv_value_01.setText(FormatUtil.retainTwoPlaces(mTeamActiveBean.directPushActive));
                        tv_value_02.setText(FormatUtil.retainTwoPlaces(mTeamActiveBean.teamActive));
                        tv_value_03.setText(FormatUtil.retainTwoPlaces(mTeamActiveBean.percentActive));
                    }else{
                        // The reply succeeded but its data did not parse into a bean, so a message
                        // from the result or the fallback string is shown and the figures keep
                        // their old text.
                        jsonShowMsg(result,R.string.result_true_but_data_is_null);
                    }

                }else{
                    jsonShowMsg(result,R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
    }


    public void getData(){

        new MyHttpRequest(MyUrl.GETMYTEAM,MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {

                addParam("current",page);
                // The page size is fixed at 10 rows per request.
                addParam("size",10);
            }

            @Override
            public void onBefore(String tag) {

            }

            @Override
            public void onAfter() {
                // Ending the pull animation in onAfter, rather than in onSuccess or onFailure,
                // means no single result branch has to do it.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // The data is an object whose "records" field holds the row array. If that
                        // field is missing, a JSONException is thrown and handled in the catch
                        // below.
                        JSONObject jsonObject = new JSONObject(result.data);
                        TeamBean[] datas = MyFunc.jsonParce(jsonObject.getString("records"), TeamBean[].class);
                        List<TeamBean> mTeamBeanListTemp=new ArrayList<TeamBean>();
                        if (datas!=null&&datas.length > 0) {
                            mTeamBeanListTemp.addAll(Arrays.asList(datas));

                            listview_data_layout.setVisibility(View.VISIBLE);
                            null_data_layout.setVisibility(View.GONE);
                            // Only page 1 replaces the content; later pages append. For example,
                            // after a pull-down page is 1, so the rows that arrive replace the
                            // list and page becomes 2. A pull-up then sends current=2 and its rows
                            // are added after them.
                            if(page==1){
                                mTeamBeanList.clear();
                            }
                            page++;
                            mTeamBeanList.addAll(mTeamBeanListTemp);
                            // The adapter is created on the first non-empty page and wraps
                            // mTeamBeanList itself, so later pages only need a notify.
                            if(mTeamListAdapter==null){
                                mTeamListAdapter=new TeamListAdapter(MyTeamActivity.this,mTeamBeanList);
                                listview_data_layout.setAdapter(mTeamListAdapter);
                            }else{
                                mTeamListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On an empty page, page 2 or later means earlier rows are already on
                            // screen, so only the "no more data" toast is shown. An empty page 1
                            // switches to the empty layout. Page is not advanced, so the next
                            // pull-up asks for the same page again.
                            if(page>=2){
                                showToast("没有更多数据了");
                            }else{
                                listview_data_layout.setVisibility(View.GONE);
                                null_data_layout.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (JSONException e) {
                        // A reply that cannot be parsed hides the list and shows the empty layout
                        // whatever page was requested.
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(page>=2){
                        showToast("没有更多数据了");
                    }else{
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                // On a network failure, page 2 or later keeps the rows already shown and only
                // shows the message, while page 1 shows the empty layout. Page is left unchanged
                // in both cases.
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
