/*
 * Shows a pull-to-refresh list of talent levels fetched from the server, along with three summary
 * values. The first value is the user's level label, read from cached user JSON. The second is the
 * fee percentage of the list entry whose level matches that user's level. The third is a string
 * returned by a separate info request. A header refresh runs both getData and loadInfo. The first
 * refresh is started 500 ms after setup, and initView makes no request itself. getData refills
 * mTalentLevelBeanList in place, so the adapter, which is created once, always reads the current
 * data.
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
import com.taldetec.yundong.adapter.TalentLevelAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.bean.TalentLevelBean;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalentLevelActivity extends SwipeBackActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;
    private TalentLevelAdapter mTalentLevelAdapter;
    /**
     * The adapter holds this exact list instance, so getData clears and refills it rather than
     * assigning a new list.
     */
    private List<TalentLevelBean> mTalentLevelBeanList = new ArrayList<TalentLevelBean>();
    private TextView tv_value_02, tv_value_01, tv_value_03;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_talent_level);
        initSwipeBackView();
        titleText("星级达人");
        tv_value_01 = findViewById(R.id.tv_value_01);
        tv_value_02 = findViewById(R.id.tv_value_02);
        tv_value_03 = findViewById(R.id.tv_value_03);
        // The cached user JSON is stored under "userAllData". If parsing gives null, tv_value_01
        // keeps whatever the layout set.
        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if (mPersonInfoBean != null) {
            tv_value_01.setText(IntegerStatusTransformUtil.getTalentLevelByInt(mPersonInfoBean.vipTalent));
        }
        pull_refresh_scrollview = findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout = findViewById(R.id.listview_data_layout);
        null_data_layout = findViewById(R.id.null_data_layout);
        // 设置可以下拉刷新
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置下拉刷新事件
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only a pull from the header starts both requests; the mode set above allows
                // pulling from the start only.
                if (refreshView.isHeaderShown()) {
                    getData();
                    loadInfo();
                }
            }
        });
        // The initial load is triggered by starting the refresh header after 500 ms, so it goes
        // through the same listener as a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void loadInfo()
    {
        // This request has no onAfter, so it never ends the refresh animation; getData's onAfter
        // ends it. tv_value_03 changes only when the reply succeeds and carries a data object, and
        // a failure only shows a toast.
        new MyHttpRequest(MyUrl.GETTALENTDAYINFO, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onSuccess(String strJson) {
                JsonResult jsonResult = MyFunc.jsonParce(strJson, JsonResult.class);
                if (jsonIsSuccess(jsonResult) && jsonObjNotNull(jsonResult)) {
                    tv_value_03.setText(jsonResult.data);
                }
            }

            @Override
            public void onFailure(String strErrorMsg) {
                showToast(strErrorMsg);
            }

            @Override
            public void buildParams() {
            }
        };
    }

    // 查询是星级达人等级
    public void getData() {
        new MyHttpRequest(MyUrl.GETTALENTLEVEL, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String strGuidTag) {
            }

            @Override
            public void onAfter() {
                // This ends the pull-to-refresh animation when this request completes, so the
                // spinner's lifetime follows getData alone.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String strJson) {

                JsonResult jsonResult = MyFunc.jsonParce(strJson, JsonResult.class);

                if (jsonIsSuccess(jsonResult)) {
                    // The reply's data field is parsed as a JSON array of levels.
                    TalentLevelBean[] datas = MyFunc.jsonParce(jsonResult.data,
                            TalentLevelBean[].class);

                    List<TalentLevelBean> mTalentLevelBeanListTemp = new ArrayList<TalentLevelBean>();
                    // A null or empty array shows the empty layout. Any earlier rows stay in
                    // mTalentLevelBeanList but are hidden.
                    if (datas != null && datas.length > 0) {
                        mTalentLevelBeanListTemp.addAll(Arrays.asList(datas));
                        listview_data_layout.setVisibility(View.VISIBLE);
                        null_data_layout.setVisibility(View.GONE);
                        mTalentLevelBeanList.clear();
                        mTalentLevelBeanList.addAll(mTalentLevelBeanListTemp);
                        // The adapter is created on the first non-empty reply. Later replies only
                        // notify it, because the list it reads was refilled above.
                        if (mTalentLevelAdapter == null) {
                            mTalentLevelAdapter = new TalentLevelAdapter(
                                    TalentLevelActivity.this,
                                    mTalentLevelBeanList);
                            listview_data_layout.setAdapter(mTalentLevelAdapter);
                        } else {
                            mTalentLevelAdapter.notifyDataSetChanged();
                        }
                        // The cache is read again here so the fee matches the user's current
                        // stored level.
                        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
                        if (mPersonInfoBean != null) {
                            for (int index = 0; index < mTalentLevelBeanList.size(); index++) {
                                // The first entry whose level equals vipTalent sets tv_value_02;
                                // for example, vipTalent 2 with entry levels 1, 2, 3 and a
                                // second-entry fee of 5 gives "5%". The return ends onSuccess at
                                // the first match, and with no match tv_value_02 is left as it
                                // was.
                                if (mTalentLevelBeanList.get(index).level == mPersonInfoBean.vipTalent) {
                                    tv_value_02.setText(mTalentLevelBeanList.get(index).fee + "%");
                                    return;
                                }
                            }

                        }
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An unsuccessful reply and a transport failure both hide the list and show
                    // the empty layout, without any message.
                    listview_data_layout.setVisibility(View.GONE);
                    null_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String strErrorMsg) {
                listview_data_layout.setVisibility(View.GONE);
                null_data_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void buildParams() {

            }
        };
    }
}
