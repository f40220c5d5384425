/*
 * Shows a pull-to-refresh list of user levels fetched from the server, with the user's current fee
 * and a large level image at the top. The fee line is built once in initView from cached user
 * JSON. The image comes from the list entry whose level matches the cached vipLevels. The first
 * refresh is started 500 ms after setup, and each header pull calls getData, which refills
 * mUserLevelBeanList in place for the adapter that is created once.
 */
package com.taldetec.yundong.activity.person;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.UserLevelAdapter;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.bean.UserLevelBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserLevelActivity extends SwipeBackActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private MyListView listview_data_layout;
    private LinearLayout null_data_layout;
    private UserLevelAdapter mUserLevelAdapter;
    /**
     * The adapter keeps a reference to this list, so replies clear and refill it instead of
     * replacing it.
     */
    private List<UserLevelBean> mUserLevelBeanList = new ArrayList<UserLevelBean>();
    private TextView tv_current_fee;
    private LinearLayout title_layout;
    private ImageView iv_level;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_level);
        initSwipeBackView();
        titleText("用户等级");
        title_layout = findViewById(R.id.title_layout);
        title_layout.setBackgroundColor(getResources().getColor(R.color.tran));
        iv_level=findViewById(R.id.iv_level);
        tv_current_fee = findViewById(R.id.tv_current_fee);
        // If the cached user JSON parses to null, the fee line keeps its layout text.
        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if (mPersonInfoBean != null) {
            // A vipLevels of 0 shows a fixed notice instead of the fee. Any other level shows the
            // label followed by fee and a percent sign; for example, fee 3 gives "3%".
            if (mPersonInfoBean.vipLevels==0) {
                tv_current_fee.setText("当前等级不可进行置换");
            } else {
                tv_current_fee.setText("当前手续费：" + mPersonInfoBean.fee+"%");
            }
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
                // Only a pull from the header reloads, which matches the PULL_FROM_START mode.
                if (refreshView.isHeaderShown()) {
                    getData();
                }
            }
        });
        // The first load comes from starting the refresh header after 500 ms; initView itself
        // calls no request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview.setRefreshing();
            }
        }, 500);
    }

    public void getData() {
        new MyHttpRequest(MyUrl.GETUSERLEVEL, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String strGuidTag) {
            }

            @Override
            public void onAfter() {
                // This stops the refresh animation once the request completes.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(String strJson) {

                JsonResult jsonResult = MyFunc.jsonParce(strJson, JsonResult.class);

                if (jsonIsSuccess(jsonResult)) {
                    // The data field of a successful reply is parsed as an array of levels.
                    UserLevelBean[] datas = MyFunc.jsonParce(jsonResult.data,
                            UserLevelBean[].class);

                    List<UserLevelBean> mUserLevelBeanListTemp = new ArrayList<UserLevelBean>();
                    // A null or empty array shows the empty layout and leaves any earlier rows
                    // hidden in the list.
                    if (datas != null && datas.length > 0) {
                        mUserLevelBeanListTemp.addAll(Arrays.asList(datas));
                        listview_data_layout.setVisibility(View.VISIBLE);
                        null_data_layout.setVisibility(View.GONE);
                        mUserLevelBeanList.clear();
                        mUserLevelBeanList.addAll(mUserLevelBeanListTemp);
                        // The adapter is built on the first non-empty reply and only notified
                        // afterwards.
                        if (mUserLevelAdapter == null) {
                            mUserLevelAdapter = new UserLevelAdapter(UserLevelActivity.this,
                                    mUserLevelBeanList);
                            listview_data_layout.setAdapter(mUserLevelAdapter);
                        } else {
                            mUserLevelAdapter.notifyDataSetChanged();
                        }
                        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
                        if (mPersonInfoBean != null) {
                            for (int index = 0; index < mUserLevelBeanList.size(); index++) {
                                // The first entry whose level equals vipLevels supplies imgBigUrl
                                // for iv_level, with a placeholder shown while it loads. With no
                                // match, the image is left unchanged.
                                if (mUserLevelBeanList.get(index).level == mPersonInfoBean.vipLevels) {
                                    MyFunc.displayImage(mUserLevelBeanList.get(index).imgBigUrl,iv_level,R.drawable.default_loading_rectangle_img);
                                    // After the image is assigned, the view is set to full width
                                    // with its height following the content, and FIT_XY stretches
                                    // the picture to fill those bounds.
                                    iv_level.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                    iv_level.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // This return ends onSuccess at the first match, since nothing
                                    // follows the loop.
                                    return;
                                }
                            }

                        }
                    } else {
                        listview_data_layout.setVisibility(View.GONE);
                        null_data_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Both a rejected reply and a transport failure fall back to the empty layout
                    // without a message.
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
