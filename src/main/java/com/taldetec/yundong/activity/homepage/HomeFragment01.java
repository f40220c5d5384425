/*
 * Builds a home screen with four swipeable pages inside a ViewPager: step statistics, an equipment
 * grid, an activity list and a notice list. A tab strip and a sliding underline follow the
 * selected page. onCreateView inflates the layout, and initView measures the underline before
 * initViewPager inflates the four page layouts, binds each one through mapView1 to mapView4, and
 * installs the pager adapter and page listener. The hosting MainActivity pushes step counts into
 * updateStepCountShow and GIF addresses into updateGif, and this class calls back into the
 * activity for the status bar, tips, user info and GIF reloads. Pages two to four each fetch
 * server data page by page, with their own counter, accumulated list and adapter. Shared
 * preferences carry the chosen equipment, the cached user JSON and the GIF addresses between these
 * paths.
 */
package com.taldetec.yundong.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;
import com.taldetec.yundong.activity.person.MiliListActivity;
import com.taldetec.yundong.activity.person.UserLevelActivity;
import com.taldetec.yundong.activity.person.VitalityListActivity;
import com.taldetec.yundong.adapter.EquipListAdapter;
import com.taldetec.yundong.adapter.EventNoticeListAdapter;
import com.taldetec.yundong.adapter.MyViewAdapter;
import com.taldetec.yundong.bean.EquipBean;
import com.taldetec.yundong.bean.EventNoticeBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.dialog.EquipConvertDialog;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;
import com.taldetec.yundong.view.ListGridExtend.MyGridView;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All widget fields are public and are only filled during onCreateView, so callers from the
 * activity reach real views only after the fragment's view has been built; updateStepCountShow
 * returns early while tv_step_count is still null.
 */
public class HomeFragment01 extends BaseFragment {
    private static final String TAG =HomeFragment01. class
            .getSimpleName();
    /**
     * The one-argument constructor sets this reference, and onCreateView overwrites it from
     * getActivity(), so after view creation it refers to the attached activity cast to
     * MainActivity.
     */
    public MainActivity aty;
    public View main;
    public LinearLayout  total_mili_layout,tab_layout;
    public LinearLayout vitality_layout, level_layout;
    public ImageView ivBottomLine,iv_step_progress;
    /**
     * Width of the underline image as declared in its layout params, read once in initWidth and
     * used to centre the line inside a tab slot.
     */
    public int bottomLineWidth;
    /**
     * One quarter of the screen width in pixels, because the strip has four tabs; the underline
     * moves in multiples of this value.
     */
    public int eachWidth;
    /**
     * Index of the page shown last; onPageSelected animates from currIndex times eachWidth to the
     * new slot and then stores the new index.
     */
    public int currIndex = 0;
    /**
     * Left margin that centres the underline inside the first slot, computed in initWidth from
     * eachWidth and bottomLineWidth.
     */
    public int offset = 0;
    public RadioGroup radioGroup_type;
    public RadioButton rd_type_01, rd_type_02, rd_type_03;
    public TextView tab01,tab02,tab03,tab04;

    //Tab01--Begin
    public ImageView iv_gif_run;
    /**
     * Today's reward, computed by updateStepCountShow and sent by exchangeRice, so a deposit
     * always uses the value from the last step update that was shown.
     */
    public float todayMili = 0.00f;
    //Tab01--End

    //Tab02--Begin
    public ImageView iv_running;//跑步状态动画
    public TextView tv_select_type;//筛选文本
    public PullToRefreshScrollView pull_refresh_scrollview_02;
    public MyGridView gridview_data_layout_02;
    public LinearLayout null_data_layout_02;
    public TextView tv_step_count,tv_equip_liveness, tv_equip_tips, tv_equip_expire_time,tv_equip_expire_flag,tv_equip_time_limit, tv_deposit;//记步数目 存入米粒
    public int selectType = 0;//筛选项 0 全部;1已拥有;2已过期
    /**
     * Next page number to request for the equipment grid. A pull-down refresh or a filter change
     * resets it to 1, and only a non-empty page increments it, so a value of 2 or more means at
     * least one page is already on screen.
     */
    public int page_02 = 1;
    public TextView tv_equip_name, tv_equip_mili_count, tv_equip_today_max_step, tv_today_grade;//装备名称,总米粒 最高步数,今日奖励米粒
    public TextView tv_city_value,  tv_level_value, tv_total_mili_value, tv_vitality_value;//城市,等级,总米粒 活跃度
    public TextView tv_equip_option;//装备当前操作按钮
    /**
     * Records accumulated across the loaded pages; the adapter is built on this same list object,
     * so it is cleared and appended in place and never replaced.
     */
    public List<EquipBean> mEquipBeanList_02 = new ArrayList<>();
    public EquipListAdapter mEquipListAdapter_02;
    public LinearLayout equip_info_layout;
    public TextView tv_notice_tips;//通知文本
    //Tab02--End

    //Tab03--Begin
    public PullToRefreshScrollView pull_refresh_scrollview_03;
    public MyListView listview_data_layout_03;
    public LinearLayout null_data_layout_03;
    /**
     * Next activity page to request; it follows the same reset-to-1 and increment-on-data rule as
     * page_02.
     */
    public int page_03 = 1;
    public List<EventNoticeBean> mEventNoticeBeanList_03 = new ArrayList<>();
    public EventNoticeListAdapter mEventNoticeListAdapter_03;
    //Tab03--End

    //Tab04--Begin
    public PullToRefreshScrollView pull_refresh_scrollview_04;
    public MyListView listview_data_layout_04;
    public LinearLayout null_data_layout_04;
    /**
     * Next notice page to request; it follows the same reset-to-1 and increment-on-data rule as
     * page_02.
     */
    public int page_04 = 1;
    public List<EventNoticeBean> mEventNoticeBeanList_04 = new ArrayList<>();
    public EventNoticeListAdapter mEventNoticeListAdapter_04;
    //Tab04--End

    public ArrayList<View> viewList;
    public ViewPager view_pager;
    /**
     * No-argument constructor for when the framework recreates the fragment; aty is then filled in
     * onCreateView.
     */
    public HomeFragment01() {
        super();
    }

    /**
     * The lint check against non-default fragment constructors is suppressed here; onCreateView
     * replaces the activity stored here with the result of getActivity().
     */
    @SuppressLint("ValidFragment")
    public HomeFragment01(MainActivity mainActivity) {
        this.aty = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity, because every later call such as
        // setStatusBar, refreshTips or loadUserInfo goes through this reference.
        aty = (MainActivity) getActivity();
        // The view is inflated without a parent and rebuilt on every call, so all widget fields
        // are rebound whenever the view is recreated.
        main = View.inflate(aty, R.layout.fragment_01, null);
        // initView has to run before main is returned, because the page binders register listeners
        // and delayed tasks that read the fields it sets.
        initView();
        return main;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /******************程序初始化 Start *********************************************************/
    /**
     * 设置布局上的参数
     */
    private void initView() {
        tab_layout = main.findViewById(R.id.tab_layout);
        tab01=main.findViewById(R.id.tab01);
        tab02=main.findViewById(R.id.tab02);
        tab03=main.findViewById(R.id.tab03);
        tab04=main.findViewById(R.id.tab04);
        view_pager = main.findViewById(R.id.view_pager);
        // initWidth must run before initViewPager, whose first underline animation multiplies
        // currIndex by eachWidth.
        initWidth();
        initViewPager();
    }

    private void initWidth() {
        ivBottomLine = main.findViewById(R.id.iv_bottom_line);
        // The width is whatever number the layout params hold, so the underline needs a fixed size
        // in its layout for the centring arithmetic below to make sense.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a screen 1080 pixels wide gives eachWidth 270, and with a 60-pixel underline
        // the offset is (270 - 60) / 2 = 105, which centres the line under the first tab.
        eachWidth = (int) (screenW / 4.0);// 屏幕宽度分成4份
        offset = (eachWidth - bottomLineWidth) / 2;
        // The cast requires the underline's parent to be a LinearLayout; the margin set here is
        // the base position that later translate animations shift from.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) ivBottomLine.getLayoutParams();

        // 横向偏移量可以根据屏幕尺寸调整
        params.leftMargin = offset;
        params.rightMargin=0;
        ivBottomLine.setLayoutParams(params);
    }

    private void initViewPager() {
        tab01.setOnClickListener(new MyOnClickListener(0));
        tab02.setOnClickListener(new MyOnClickListener(1));
        tab03.setOnClickListener(new MyOnClickListener(2));
        tab04.setOnClickListener(new MyOnClickListener(3));
        // The initial tab colours match page 0 and mirror the case-0 branch of onPageSelected,
        // because the pager does not report the starting item as a selection.
        tab01.setTextColor(getResources().getColor(R.color.top_bar_color));
        tab02.setTextColor(getResources().getColor(R.color.text_color_gray));
        tab03.setTextColor(getResources().getColor(R.color.text_color_gray));
        tab04.setTextColor(getResources().getColor(R.color.text_color_gray));
        // 设置个图片动画
        Animation animation = new TranslateAnimation(currIndex * eachWidth, currIndex * eachWidth,
                0, 0);
        // The first animation starts and ends at the same x, which is currIndex times eachWidth
        // and so 0 on a first build; it places the underline at the current slot without visible
        // motion.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        ivBottomLine.startAnimation(animation);

        viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
         View view1 = View.inflate(aty, R.layout.frag01_tab_01, null);
        View view2 = View.inflate(aty, R.layout.frag01_tab_02, null);
        View view3 = View.inflate(aty, R.layout.frag01_tab_03, null);
        View view4 = View.inflate(aty, R.layout.frag01_tab_04, null);
        // Each binder runs before its view is handed to the pager, so the fields of all four pages
        // exist before the adapter is installed.
        mapView1(view1);
        mapView2(view2);
        mapView3(view3);
        mapView4(view4);
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);

        // The order in which the views were added fixes the page indices 0 to 3 that the tab
        // listeners and onPageSelected rely on.
        view_pager.setAdapter(new MyViewAdapter(viewList));
        view_pager.setCurrentItem(currIndex);
        // A limit of size minus one, which is 3 here, keeps all four pages attached at once, so
        // the widgets bound in the four binders stay live while the user swipes.
        view_pager.setOffscreenPageLimit(viewList.size()-1);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // ViewPager切换监听方法
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Restyles the status bar, the tab strip background, the underline drawable and the tab
         * colours for the chosen page, then slides the underline from the old slot to the new one.
         * Page 0 uses the second bar colour with the true flag; pages 1 to 3 share the first bar
         * colour and differ only in which tab is highlighted. Example: moving from index 0 to 2
         * with eachWidth 270 animates x from 0 to 540.
         */
        @Override
        public void onPageSelected(int index) {
            Animation animation = new TranslateAnimation(currIndex * eachWidth, eachWidth*
                    index, 0, 0);
            switch (index) {
                case 0:
                    aty.setStatusBar(getResources().getColor(R.color.top_bar_color_02), 0, true);
                    tab_layout.setBackgroundColor(getResources().getColor(R.color.top_bar_color_02));
                    ivBottomLine.setBackgroundResource(R.drawable.coner_top_bar_color_bg_15_radius);
                    tab01.setTextColor(getResources().getColor(R.color.top_bar_color));
                    tab02.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab03.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab04.setTextColor(getResources().getColor(R.color.text_color_gray));
                    break;
                case 1:
                    aty.setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
                    tab_layout.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
                    ivBottomLine.setBackgroundResource(R.drawable.coner_top_bar_02_color_bg_15_radius);
                    tab02.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab03.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab04.setTextColor(getResources().getColor(R.color.text_color_gray));
                    break;
                case 2:
                    aty.setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
                    tab_layout.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
                    ivBottomLine.setBackgroundResource(R.drawable.coner_top_bar_02_color_bg_15_radius);
                    tab03.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab02.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab04.setTextColor(getResources().getColor(R.color.text_color_gray));
                    break;
                case 3:
                    aty.setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
                    tab_layout.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
                    ivBottomLine.setBackgroundResource(R.drawable.coner_top_bar_02_color_bg_15_radius);
                    tab04.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab02.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tab03.setTextColor(getResources().getColor(R.color.text_color_gray));
                    break;
            }
            // currIndex changes only after the animation has captured the old slot, so the slide
            // starts from where the line actually was.
            currIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            ivBottomLine.startAnimation(animation);
        }
    }

    // 点击事件监听方法
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this listener selects, fixed when initViewPager creates one listener per tab.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // setCurrentItem lets the pager's own onPageSelected do the restyling, so taps and
            // swipes share one path; tapping the tab that is already current selects no new page
            // and changes nothing.
            view_pager.setCurrentItem(index);
        }
    }

    /**
     * 模块一：数据统计模块
     */
    private void mapView1(View view1) {

        // The task runs 100 ms later on the thread that created the Handler, which is the UI
        // thread here, and applies the same status bar, strip and underline styling as the page-0
        // case of onPageSelected.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //设置状态栏
                aty.setStatusBar(getResources().getColor(R.color.top_bar_color_02), 0, true);
                tab_layout.setBackgroundColor(getResources().getColor(R.color.top_bar_color_02));
                ivBottomLine.setBackgroundResource(R.drawable.coner_top_bar_color_bg_15_radius);
            }
        }, 100);

        //赋予GIF动态图
        iv_gif_run = view1.findViewById(R.id.iv_gif_run);
        //步数进度
        iv_step_progress = view1.findViewById(R.id.iv_step_progress);
        // Shows the GIF address cached under localMainGif, or the bundled default running image;
        // updateGif later replaces both the cached address and the image.
        MyFunc.displayImageGif(PrefereUtil.getString("localMainGif"), iv_gif_run, R.drawable.icon_default_main_run);
        //tab1--Begin
        tv_city_value = view1.findViewById(R.id.tv_city_value);
        tv_step_count = view1.findViewById(R.id.tv_step_count);
        tv_notice_tips = view1.findViewById(R.id.tv_notice_tips);
        tv_deposit = view1.findViewById(R.id.tv_deposit);
        tv_today_grade = view1.findViewById(R.id.tv_today_grade);
        level_layout = view1.findViewById(R.id.level_layout);
        total_mili_layout = (LinearLayout)view1. findViewById(R.id.total_mili_layout);
        vitality_layout = view1.findViewById(R.id.vitality_layout);
        tv_level_value = view1.findViewById(R.id.tv_level_value);
        tv_total_mili_value = view1.findViewById(R.id.tv_total_mili_value);
        tv_vitality_value = (TextView)view1. findViewById(R.id.tv_vitality_value);
        //tab1--End
        if (!TextUtils.isEmpty(PrefereUtil.getString(PrefereUtil.CITY))){
            tv_city_value.setVisibility(View.VISIBLE);
            tv_city_value.setText(PrefereUtil.getString(PrefereUtil.CITY));
        }else {
            tv_city_value.setVisibility(View.GONE);
        }
        tv_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_step_count holds the zero-padded count written by updateStepCountShow, such
                // as 0045. While it holds no number yet, a refresh message is shown instead of
                // sending a deposit.
                if (!RegexManager.isNum(tv_step_count.getText().toString())) {
                    showToast(R.string.request_data_is_null_need_refresh_ui);
                } else {
                    exchangeRice();
                }
            }
        });
        //跳转指定页面
        level_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserLevelActivity.class);
            }
        });
        total_mili_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MiliListActivity.class);
            }
        });
        vitality_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(VitalityListActivity.class);
            }
        });
        // Fills level, total mili and vitality from the cached user JSON as soon as page one is
        // bound.
        initUserData();
    }

    /**
     * 更新首页动态图
     */
    public void updateGif(String url) {
        // Comparing with the cached address first means repeated calls with the same value skip
        // both the preference write and the image reload.
        if (PrefereUtil.getString("localMainGif").equals(url)) {
            LogUtil.d(TAG, "首页GIF地址没有变化，不用更新");
        } else {
            // The new address is cached before anything is displayed, even when it is empty, so
            // the comparison above matches it on the next call.
            PrefereUtil.putString("localMainGif", url);
            if (TextUtils.isEmpty(url)) {
                LogUtil.d(TAG, "没有获取到首页GIF地址，加载本地默认GIF");
                MyFunc.displayImageGif("", iv_gif_run, R.drawable.icon_default_main_run);
            } else {
                LogUtil.d(TAG, "首页GIF地址初始化或者发生变化，重新加载网络GIF：" + url);
                MyFunc.displayImageGif(url, iv_gif_run, R.drawable.icon_default_main_run);
            }
        }
    }

    /**
     * 更新步数显示及今日奖励米粒
     */
    private int progressCurrentStage = 0;
    /**
     * Turns one step count into three outputs: a progress icon, a step label of at least four
     * digits and today's reward text. It returns without changes while the activity is missing or
     * finishing, or before the step label has been bound.
     */
    public void updateStepCountShow(int currentStepCount) {
        if (aty == null || aty.isFinishing()||tv_step_count==null) {
            return;
        }
        //刷新GIF
        runGif();
        // runGif, called just above, restarts the main GIF if it has stopped, so every step update
        // also resumes that animation.
        int progress = 0;
        // 模块：记步
        int maxBuyCoatStepTemp = PrefereUtil.getInt("maxBuyCoatStepValue", 1);
        if (currentStepCount > 0&&maxBuyCoatStepTemp>0) {
            double percent = BigDecimal.valueOf(currentStepCount).divide(BigDecimal
                    .valueOf(
                            maxBuyCoatStepTemp), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            progress = (int) (percent * 100);
        }
        //控制首页步数进度图标的变化--Begin
        if (progress-progressCurrentStage>5){
            progressCurrentStage=progress;
            LogUtil.d(TAG, "步数又增加了5%");
        }
        // Progress selects one of 23 icons: in steps of 5 from 30 up to 100, in steps of 4 from 2
        // up to 26, and the first icon below 2. Example: progress 50 selects icon 13, and any
        // count at or above the target stays on icon 23.
        if (progress >= 100) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_23);
        } else if (progress >= 95) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_22);
        } else if (progress >= 90) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_21);
        } else if (progress >= 85) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_20);
        } else if (progress >= 80) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_19);
        } else if (progress >= 75) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_18);
        } else if (progress >= 70) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_17);
        } else if (progress >= 65) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_16);
        } else if (progress >= 60) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_15);
        } else if (progress >= 55) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_14);
        } else if (progress >= 50) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_13);
        } else if (progress >= 45) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_12);
        } else if (progress >= 40) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_11);
        } else if (progress >= 35) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_10);
        } else if (progress >= 30) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_09);
        }else if (progress >= 26) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_08);
        }else if (progress >= 22) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_07);
        }else if (progress >= 18) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_06);
        }else if (progress >= 14) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_05);
        }else if (progress >= 10) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_04);
        }else if (progress >= 6) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_03);
        }else if (progress >= 2) {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_02);
        } else {
            iv_step_progress.setImageResource(R.drawable.icon_main_nengliang_01);
        }
        //控制首页步数进度图标的变化--End
        if (currentStepCount<10) {
            tv_step_count.setText(  "000"+currentStepCount);
        }else  if (currentStepCount<100) {
            tv_step_count.setText(  "00"+currentStepCount);
        }else  if (currentStepCount<1000) {
            tv_step_count.setText(  "0"+currentStepCount);
        }else {
            tv_step_count.setText(  ""+currentStepCount);
        }
        // The full daily reward and the target are read again here, this time with a target
        // default of 0, so a missing target yields a reward of zero.
        float miliNum =  PrefereUtil.getFloat("miliNumValue",0.00f);
        int maxBuyCoatStep = PrefereUtil.getInt("maxBuyCoatStepValue", 0);
        if (currentStepCount>0&&maxBuyCoatStep>0){
            if (currentStepCount<maxBuyCoatStep){
                  // The reward grows linearly with steps. Example: 4000 of 8000 steps with a full
                  // reward of 2.0 gives 1.0. The product is computed in float because miliNum is a
                  // float.
                  todayMili = currentStepCount * miliNum / maxBuyCoatStep;
                tv_today_grade.setText("今日奖励米粒："+ FormatUtil.retainFourPlaces(todayMili));
            }else {
                // At or above the target the reward is capped at the full amount, and the
                // activity's tips are refreshed with the target-reached flag set to true.
                todayMili=miliNum;
                tv_today_grade.setText("今日奖励米粒："+ FormatUtil.retainFourPlaces(todayMili));
                aty.refreshTips(aty.currentTimeIsCanGetMili,aty.isHasEquip,true);
            }
        }else {
            // A count of zero or less, or a missing target, resets the reward so that a later
            // deposit sends 0.
            todayMili=0.00f;
            tv_today_grade.setText("今日奖励米粒：0.0000");
        }
    }

    public void runGif(){
        // This only acts when Glide has placed a GifDrawable in the view; a static image or an
        // empty view fails the instanceof test and is left alone.
        if( iv_gif_run.getDrawable() instanceof GifDrawable){
            GifDrawable drawable = (GifDrawable) iv_gif_run.getDrawable();
            if (drawable != null && !drawable.isRunning()) {
                drawable.start();
            }
        }
    }

    public void stopGif(){
        // Mirror of runGif: it stops an animated GIF that is running and does nothing to a stopped
        // GIF or a static image.
        if( iv_gif_run.getDrawable() instanceof GifDrawable){
            GifDrawable drawable = (GifDrawable) iv_gif_run.getDrawable();
            if (drawable != null && drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

    /**
     * 加载用户数据
     *
     */
    public void initUserData() {
        // Parses the cached user JSON; when parsing gives null, the three labels keep their
        // current text.
        PersonInfoBean mPersonInfoBean =
                MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if (mPersonInfoBean != null) {
            // The numeric level is turned into display text by IntegerStatusTransformUtil, money
            // is shown to four decimals and active to two.
            tv_level_value.setText(IntegerStatusTransformUtil.getUserLevelByInt(mPersonInfoBean.vipLevels));//vipLevels
            tv_total_mili_value.setText(FormatUtil.retainFourPlaces(mPersonInfoBean.money));//money
            tv_vitality_value .setText(FormatUtil.retainTwoPlaces(mPersonInfoBean.active));//active
        }
    }

    /**
     * 存入米粒
     */
    public void exchangeRice() {
        // Builds a form POST with callbacks. A progress dialog surrounds the call, and the server
        // message is shown, or a stock string when it has none. User info is reloaded after any
        // parsed response, whether success or not; a transport failure only logs and shows the
        // failure text, without a reload.
        new MyHttpRequest(MyUrl.EXCHANGERICE, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                showCommitProgress("正在连接", tag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    LogUtil.d(TAG, "存入米粒成功");
                    jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                } else {
                    LogUtil.d(TAG, "存入米粒失败了");
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
                //重新拉取用户数据
                aty.loadUserInfo();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(TAG, "存入米粒失败了");
                showToast(msg);
            }

            @Override
            public void buildParams() {
                // The step value is the displayed, zero-padded label and the mili value is
                // todayMili to four decimals, so both reflect the last updateStepCountShow call
                // rather than a fresh sensor reading.
                addParam("step", tv_step_count.getText().toString());
                addParam("mili", FormatUtil.retainFourPlaces(todayMili));
            }
        };
    }
    // ===========================分页布局之两个模块的设置初始化 Start 装备信息 和 活动列表=====================
    /**
     * 模块二：装备列表模块
     */
    private void mapView2(View view2) {
        //赋予GIF动态图 iv_running
        iv_running = view2.findViewById(R.id.iv_running);
        // Restores the equipment GIF chosen earlier from preferences, or shows the bundled default
        // when no address has been stored.
        if (TextUtils.isEmpty(PrefereUtil.getString("localEquipGif"))) {
            LogUtil.d(TAG,"没有勾选过装备，显示默认的装备GIF");
            MyFunc.displayImageGif("", iv_running, R.drawable.icon_default_equip_run);
        } else {
            LogUtil.d(TAG,"动态加载本地之前已勾选的GIF");
            MyFunc.displayImageGif(PrefereUtil.getString("localEquipGif"), iv_running, R.drawable.icon_default_equip_run);
        }
        //筛选装备--Begin
        radioGroup_type = view2.findViewById(R.id.radioGroup_type);
        rd_type_01 = view2.findViewById(R.id.rd_type_01);
        rd_type_02 = view2.findViewById(R.id.rd_type_02);
        rd_type_03 = (RadioButton)view2. findViewById(R.id.rd_type_03);
        tv_select_type = view2.findViewById(R.id.tv_select_type);
        // A filter change sets selectType and chooses which one of the option button, the expiry
        // time and the expiry flag is visible: the option button for all equipment, the expiry
        // time for owned items and the expiry flag for expired ones. It then reloads from page 1
        // behind a progress dialog that the onAfter callback of getData02 hides.
        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rd_type_01.isChecked()) {
                    selectType = 0;
                    tv_select_type.setText(rd_type_01.getText().toString());
                    //切换装备操作按钮与过期信息的显示
                    tv_equip_option.setVisibility(View.VISIBLE);
                    tv_equip_expire_time.setVisibility(View.GONE);
                    tv_equip_expire_flag.setVisibility(View.GONE);
                } else if (rd_type_02.isChecked()) {
                    selectType = 1;
                    tv_select_type.setText(rd_type_02.getText().toString());
                    //切换装备操作按钮与过期信息的显示
                    tv_equip_option.setVisibility(View.GONE);
                    tv_equip_expire_time.setVisibility(View.VISIBLE);
                    tv_equip_expire_flag.setVisibility(View.GONE);
                } else if (rd_type_03.isChecked()) {
                    selectType = 2;
                    tv_select_type.setText(rd_type_03.getText().toString());
                    //切换装备操作按钮与过期信息的显示
                    tv_equip_option.setVisibility(View.GONE);
                    tv_equip_expire_time.setVisibility(View.GONE);
                    tv_equip_expire_flag.setVisibility(View.VISIBLE);
                }
                showCommitProgress("正在连接", "");
                page_02 = 1;
                getData02();
            }
        });
        //筛选装备--End
        //data begin
        pull_refresh_scrollview_02 = view2.findViewById(R.id.pull_refresh_scrollview);
        gridview_data_layout_02 = view2.findViewById(R.id.gridview_data_layout);
        null_data_layout_02 = view2.findViewById(R.id.null_data_layout);
        equip_info_layout = view2.findViewById(R.id.equip_info_layout);
        tv_equip_name = view2.findViewById(R.id.tv_equip_name);
        tv_equip_liveness = view2.findViewById(R.id.tv_equip_liveness);
        tv_equip_mili_count = view2.findViewById(R.id.tv_equip_mili_count);
        tv_equip_today_max_step = view2.findViewById(R.id.tv_equip_today_max_step);
        tv_equip_tips = view2.findViewById(R.id.tv_equip_tips);
        tv_equip_time_limit = (TextView)view2. findViewById(R.id.tv_equip_time_limit);
        tv_equip_option = view2.findViewById(R.id.tv_equip_option);
        tv_equip_expire_time=(TextView)view2. findViewById(R.id.tv_equip_expire_time);
        tv_equip_expire_flag=view2.findViewById(R.id.tv_equip_expire_flag);
        // Opens the convert dialog for the first loaded item whose id equals the stored
        // localEquipId. Nothing happens when no loaded item matches that id.
        tv_equip_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mEquipBeanList_02.size(); i++) {
                    if (!TextUtils.isEmpty(mEquipBeanList_02.get(i).id)&&(mEquipBeanList_02.get(i).id).equals(PrefereUtil.getString("localEquipId"))) {
                        EquipConvertDialog mEquipConvertDialog = new EquipConvertDialog(aty, mEquipBeanList_02.get(i));
                        mEquipConvertDialog.setCanceledOnTouchOutside(false);
                        mEquipConvertDialog.show();
                        break;
                    }
                }
            }
        });

        pull_refresh_scrollview_02.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top reloads page 1; a pull from the bottom requests page_02 as
                // it stands, which already points at the next unread page.
                if (refreshView.isHeaderShown()) {// 顶部刷新
                    //下拉刷新
                    page_02 = 1;
                    getData02();
                } else {
                    //上拉加载更多
                    getData02();
                }
            }
        });
        /**
         * 加延迟显示刷新
         */
        new Handler().postDelayed(new Runnable(){
            // After 500 ms the list enters its refreshing state, which calls the refresh listener
            // above; the shown code makes no other initial call to getData02 for this tab.
            public void run() {
                //execute the task
                pull_refresh_scrollview_02.setRefreshing();
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            // After 9 seconds the refreshing indicator is cleared whether or not a response has
            // already cleared it.
            public void run() {
                //execute the task
                pull_refresh_scrollview_02.onRefreshComplete();
            }
        }, 9000);

    }

    /**
     * 装备列表获取
     */
    public void getData02() {
        // Endpoint by filter: 1 means owned items, 2 means expired items, and any other value uses
        // the full list.
        String url = MyUrl.GETEQUIPLIST;
        if (selectType == 0) {
            url = MyUrl.GETEQUIPLIST;
        } else if (selectType == 1) {
            url = MyUrl.GETMYEQUIP;
        } else if (selectType == 2) {
            url = MyUrl.GETEXPIREEQUIP;
        }
        new MyHttpRequest(url, MyHttpRequest.TYPE_POST_FORM) {

            @Override
            public void onBefore(String tag) {
            }

            @Override
            public void onAfter() {
                // Hides the filter's progress dialog and ends the pull indicator for every
                // outcome, success or failure.
                hideCommitProgress();
                pull_refresh_scrollview_02.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // The data field is itself a JSON string whose records array holds one
                        // page of EquipBean items. A missing records key throws JSONException,
                        // which is only logged, so the grid and placeholder keep their previous
                        // state.
                        JSONObject resultJson = new JSONObject(result.data);
                        EquipBean[] datas = MyFunc.jsonParce(resultJson.getString("records"), EquipBean[].class);
                        List<EquipBean> mEquipBeanListTemp = new ArrayList<>();
                        if (datas != null) {
                            if (datas.length > 0) {
                                mEquipBeanListTemp.addAll(Arrays.asList(datas));
                                gridview_data_layout_02.setVisibility(View.VISIBLE);
                                null_data_layout_02.setVisibility(View.GONE);
                                // Page 1 replaces the accumulated list and later pages append to
                                // it. page_02 advances only here, so an empty or failed page can
                                // be requested again with the same number.
                                if (page_02 == 1) {
                                    mEquipBeanList_02.clear();
                                }
                                page_02++;//处理分页，page++
                                mEquipBeanList_02.addAll(mEquipBeanListTemp);
                                if (mEquipListAdapter_02 == null) {
                                    // The adapter is created once, with the shared list plus the
                                    // running GIF view and the detail-panel views; later pages
                                    // only notify it that the list changed.
                                    mEquipListAdapter_02 = new EquipListAdapter(aty, mEquipBeanList_02,iv_running,equip_info_layout,tv_equip_name,tv_equip_liveness,tv_equip_mili_count
                                            ,tv_equip_today_max_step,tv_equip_tips,tv_equip_time_limit,tv_equip_expire_time);
                                    gridview_data_layout_02.setAdapter(mEquipListAdapter_02);
                                } else {
                                    mEquipListAdapter_02.notifyDataSetChanged();
                                }
                                //判断本地装备信息 默认读取等级最高那个
                                if (selectType == 0 && PrefereUtil.getInt("localEquipLevel", -1) == -1) {
                                    String maxIdStr = "";
                                    int maxLevelValue = -1;
                                    String manRunningGifUrl = "";
                                    String womenRunningGifUrl = "";
                                    for (int i = 0; i < mEquipBeanList_02.size(); i++) {
                                        if (mEquipBeanList_02.get(i).level > maxLevelValue) {
                                            maxIdStr = mEquipBeanList_02.get(i).id;
                                            maxLevelValue = mEquipBeanList_02.get(i).level;
                                            manRunningGifUrl = mEquipBeanList_02.get(i).manRunningGifUrl;
                                            womenRunningGifUrl = mEquipBeanList_02.get(i).womenRunningGifUrl;
                                        }
                                    }
                                    PrefereUtil.putString("localEquipId", maxIdStr);
                                    PrefereUtil.putInt("localEquipLevel", maxLevelValue);
                                    //赋予用户装备gif动图
                                    PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
                                    if (mPersonInfoBean != null) {
                                        // Any sex value other than 0 or 1 selects the women's GIF,
                                        // and 0 or 1 selects the men's. The chosen address is also
                                        // cached as localEquipGif, which mapView2 reads on the
                                        // next build. If the user JSON does not parse, neither the
                                        // image nor the cache changes.
                                        if (mPersonInfoBean.sex != 0 && mPersonInfoBean.sex != 1) {
                                            MyFunc.displayImageGif(womenRunningGifUrl, iv_running, R.drawable.icon_default_equip_run);//显示女生
                                            PrefereUtil.putString("localEquipGif", womenRunningGifUrl);
                                        } else {
                                            MyFunc.displayImageGif(manRunningGifUrl, iv_running, R.drawable.icon_default_equip_run);
                                            PrefereUtil.putString("localEquipGif", manRunningGifUrl);
                                        }
                                    }
                                    //主页布局信息重置
                                    aty.loadGifInfo();
                                }
                                // The detail panel is shown only when the stored equipment id is
                                // among the items loaded so far; otherwise it is hidden.
                                boolean hasSelectData = false;
                                for (int i = 0; i < mEquipBeanList_02.size(); i++) {
                                    if ((mEquipBeanList_02.get(i).id).equals(PrefereUtil.getString("localEquipId"))) {
                                        hasSelectData = true;
                                    }
                                }
                                if (hasSelectData) {
                                    equip_info_layout.setVisibility(View.VISIBLE);
                                } else {
                                    equip_info_layout.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty page after at least one loaded page marks the end of
                                // the list and only shows a toast. On the first page it swaps in
                                // the empty placeholder and hides the grid and the detail panel.
                                if (page_02 >=2) {
                                    showToast("没有更多数据了");
                                } else {
                                    gridview_data_layout_02.setVisibility(View.GONE);
                                    null_data_layout_02.setVisibility(View.VISIBLE);
                                    equip_info_layout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (page_02 >=2) {
                                showToast("没有更多数据了");
                            } else {
                                gridview_data_layout_02.setVisibility(View.GONE);
                                null_data_layout_02.setVisibility(View.VISIBLE);
                                equip_info_layout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (page_02 >=2) {
                        showToast("没有更多数据了");
                    } else {
                        gridview_data_layout_02.setVisibility(View.GONE);
                        null_data_layout_02.setVisibility(View.VISIBLE);
                        equip_info_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport failures follow the same rule: a toast with the failure text once data
                // is on screen, and the empty state otherwise.
                if (page_02 >=2) {
                    showToast(msg);
                } else {
                    gridview_data_layout_02.setVisibility(View.GONE);
                    null_data_layout_02.setVisibility(View.VISIBLE);
                    equip_info_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void buildParams() {
                // current carries the page number, and size asks for 16 items per page.
                addParam("current", page_02);
                addParam("size", 16);
            }
        };
    }

    /**
     * 模块三：活动模块
     */
    private void mapView3(View view3) {
        pull_refresh_scrollview_03 = view3.findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_03 = view3.findViewById(R.id.listview_data_layout);
        null_data_layout_03 = (LinearLayout)view3. findViewById(R.id.null_data_layout);
        // Opens the tapped item in the shared web view activity. The title is passed as is, and
        // the body is the common prefix from Tools followed by the item's content; the list
        // position indexes directly into mEventNoticeBeanList_03.
        listview_data_layout_03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommonWebViewActivity.launche(aty,mEventNoticeBeanList_03.get(i).title,true,
                        Tools.addCommonWebSetText()+mEventNoticeBeanList_03.get(i).content);
            }
        });
        pull_refresh_scrollview_03.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Top pull restarts at page 1; bottom pull asks for the page that page_03 already
                // points to.
                if (refreshView.isHeaderShown()) {// 顶部刷新
                    //下拉刷新
                    page_03 = 1;
                    getData03();
                } else {
                    //上拉加载更多
                    getData03();
                }
            }
        });
        /**
         * 加延迟显示刷新
         */
        new Handler().postDelayed(new Runnable(){
            // Same 500 ms automatic first refresh as the equipment tab, which starts the first
            // getData03 call through the refresh listener.
            public void run() {
                //execute the task
                pull_refresh_scrollview_03.setRefreshing();
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            // The 9-second reset clears a refreshing indicator that no response has ended.
            public void run() {
                //execute the task
                pull_refresh_scrollview_03.onRefreshComplete();
            }
        }, 9000);
    }

    /**
     * 获取活动数据
     */
    public void getData03() {
        // Same paging flow as getData02 but without filters or a detail panel. onAfter only ends
        // the pull indicator, because this tab opens no progress dialog.
        new MyHttpRequest(MyUrl.GETACTIVITY, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
            }
            @Override
            public void onAfter() {
                pull_refresh_scrollview_03.onRefreshComplete();
            }
            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result.data);
                        EventNoticeBean[] datas = MyFunc.jsonParce(resultJson.getString("records"), EventNoticeBean[].class);
                        List<EventNoticeBean> mEventNoticeBeanListTemp = new ArrayList<>();
                        if (datas != null) {
                            if (datas.length > 0) {
                                mEventNoticeBeanListTemp.addAll(Arrays.asList(datas));
                                listview_data_layout_03.setVisibility(View.VISIBLE);
                                null_data_layout_03.setVisibility(View.GONE);
                                // Page 1 replaces the accumulated list; any later page appends to
                                // it, and the counter moves on only when items arrive.
                                if (page_03 == 1) {
                                    mEventNoticeBeanList_03.clear();
                                }
                                page_03++;//处理分页，page++
                                mEventNoticeBeanList_03.addAll(mEventNoticeBeanListTemp);
                                if (mEventNoticeListAdapter_03 == null) {
                                    mEventNoticeListAdapter_03 = new EventNoticeListAdapter(aty, mEventNoticeBeanList_03);
                                    listview_data_layout_03.setAdapter(mEventNoticeListAdapter_03);
                                } else {
                                    mEventNoticeListAdapter_03.notifyDataSetChanged();
                                }
                            } else {
                                if (page_03 >=2) {
                                    showToast("没有更多数据了");
                                } else {
                                    listview_data_layout_03.setVisibility(View.GONE);
                                    null_data_layout_03.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (page_03 >=2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_03.setVisibility(View.GONE);
                                null_data_layout_03.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike getData02, a malformed response here swaps in the empty
                        // placeholder, even when earlier pages are already listed.
                        e.printStackTrace();
                        listview_data_layout_03.setVisibility(View.GONE);
                        null_data_layout_03.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (page_03 >=2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_03.setVisibility(View.GONE);
                        null_data_layout_03.setVisibility(View.VISIBLE);
                    }
                }

            }
            @Override
            public void onFailure(String msg) {
                // Once a page is on screen a failure only shows a toast, so the listed items stay
                // visible.
                if (page_03 >=2) {
                    showToast(msg);
                } else {
                    listview_data_layout_03.setVisibility(View.GONE);
                    null_data_layout_03.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                addParam("type", 4);//type 4活动
                addParam("current", page_03);//page
                // Ten items per page, against 16 on the equipment grid.
                addParam("size", 10);
            }
        };
    }

    /**
     * 模块四 公告模块
     */
    private void mapView4(View view4) {
        //data begin
        pull_refresh_scrollview_04 = view4.findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_04 = view4.findViewById(R.id.listview_data_layout);
        null_data_layout_04 = view4.findViewById(R.id.null_data_layout);

        // Same web view launch as the activity list, indexing into mEventNoticeBeanList_04 by
        // position.
        listview_data_layout_04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommonWebViewActivity.launche(aty,mEventNoticeBeanList_04.get(i).title,
                        true,Tools.addCommonWebSetText()+mEventNoticeBeanList_04.get(i).content);
            }
        });

        pull_refresh_scrollview_04.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Top pull restarts at page 1; bottom pull asks for the page that page_04 already
                // points to.
                if (refreshView.isHeaderShown()) {// 顶部刷新
                    //下拉刷新
                    page_04 = 1;
                    getData04();
                } else {
                    //上拉加载更多
                    getData04();
                }
            }
        });
        /**
         * 加延迟显示刷新
         */
        new Handler().postDelayed(new Runnable(){
            // Same 500 ms automatic first refresh as the other list tabs, starting the first
            // getData04 call through the listener.
            public void run() {
                //execute the task
                pull_refresh_scrollview_04.setRefreshing();
            }
        }, 500);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //execute the task
                pull_refresh_scrollview_04.onRefreshComplete();
            }
        }, 9000);
    }

    /**
     * 获取公告数据
     */
    public void getData04() {
        // Matches getData03 except for the endpoint and the type parameter, and it uses its own
        // counter, list and adapter, so the two tabs page independently.
        new MyHttpRequest(MyUrl.GETNOTICE, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
            }

            @Override
            public void onAfter() {
                pull_refresh_scrollview_04.onRefreshComplete();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result.data);
                        EventNoticeBean[] datas = MyFunc.jsonParce(resultJson.getString("records"), EventNoticeBean[].class);
                        List<EventNoticeBean> mEventNoticeBeanListTemp = new ArrayList<>();
                        if (datas != null) {
                            if (datas.length > 0) {
                                mEventNoticeBeanListTemp.addAll(Arrays.asList(datas));
                                listview_data_layout_04.setVisibility(View.VISIBLE);
                                null_data_layout_04.setVisibility(View.GONE);
                                // Page 1 replaces the notice list; later pages append, and page_04
                                // only advances when items arrive.
                                if (page_04 == 1) {
                                    mEventNoticeBeanList_04.clear();
                                }
                                page_04++;//处理分页，page++
                                mEventNoticeBeanList_04.addAll(mEventNoticeBeanListTemp);
                                if (mEventNoticeListAdapter_04 == null) {
                                    mEventNoticeListAdapter_04 = new EventNoticeListAdapter(aty, mEventNoticeBeanList_04);
                                    listview_data_layout_04.setAdapter(mEventNoticeListAdapter_04);
                                } else {
                                    mEventNoticeListAdapter_04.notifyDataSetChanged();
                                }
                            } else {
                                if (page_04 >=2) {
                                    showToast("没有更多数据了");
                                } else {
                                    listview_data_layout_04.setVisibility(View.GONE);
                                    null_data_layout_04.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (page_04 >=2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_04.setVisibility(View.GONE);
                                null_data_layout_04.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response shows the empty placeholder regardless of how many
                        // pages are already loaded.
                        e.printStackTrace();
                        listview_data_layout_04.setVisibility(View.GONE);
                        null_data_layout_04.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (page_04 >=2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_04.setVisibility(View.GONE);
                        null_data_layout_04.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (page_04 >=2) {
                    showToast(msg);
                } else {
                    listview_data_layout_04.setVisibility(View.GONE);
                    null_data_layout_04.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void buildParams() {
                addParam("type", 1);//type 1公告
                addParam("current", page_04);//page
                addParam("size", 10);
            }
        };
    }

    /**
     * Only delegates to the base class; no request codes are handled in this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
