/*
 * Shows four tabbed, paginated lists of connection records in a ViewPager. Each tab has its own
 * parallel set of fields and methods, numbered 1 to 4: a pull-to-refresh scroll view, a list, an
 * empty-state view, a page counter, a backing list and an adapter. initView registers a broadcast
 * receiver, measures the tab indicator and builds the pager. Only the starting tab's page is wired
 * up by mapViewN right away; the others are wired on their first selection, as tracked by the
 * isFirstLoadN flags. Wiring a page schedules an automatic refresh that calls getHttpDataN, which
 * posts the tab type and page number and fills that tab's list. The receiver reloads page 1 of
 * every tab already wired, and onDestroy unregisters it.
 */
package com.taldetec.yundong.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.adapter.ConnectListAdapter;
import com.taldetec.yundong.adapter.MyViewAdapter;
import com.taldetec.yundong.bean.ConnectBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的互联
 */
public class MyConnectActivity extends SwipeBackActivity {
    
    /**
     * Indicator line under the tab row. It is moved only by TranslateAnimation with fill-after, so
     * its layout position stays at the left margin set in initWidth and every translation is
     * measured from there.
     */
    private ImageView ivBottomLine;
    private TextView tab01, tab02, tab03, tab04;
    /**
     * Selected tab, 0 to 3. It is also the start X of the next indicator animation, so
     * onPageSelected updates it only after building that animation.
     */
    private int currIndex = 0;//当前页卡编号
    /**
     * Read straight from the layout params, so the layout must give the line an exact pixel width.
     * WRAP_CONTENT or MATCH_PARENT would be read as their negative constants and skew the offset.
     */
    private int bottomLineWidth;//线的宽度
    /**
     * A quarter of the screen width. The indicator travels this many pixels per tab.
     */
    private int eachWidth;//每个页卡的宽度
    /**
     * Left margin that centers the line inside the first tab; each tab's translation is added on
     * top of it.
     */
    private int offset = 0;//偏移量
    
    /**
     * Page i of the pager shows tab i+1, in the order the pages are added to viewList.
     */
    private ViewPager view_pager;
    private ArrayList<View> viewList;
    /**
     * The scroll view, list and empty view for tab 1 stay null until mapView1 runs. Anything that
     * touches them must first know the page has been wired, which the receiver checks through
     * isFirstLoad1.
     */
    private PullToRefreshScrollView pull_refresh_scrollview_1;
    private MyListView listview_data_layout_1;
    private View null_data_layout_1;
    
    private PullToRefreshScrollView pull_refresh_scrollview_2;
    private MyListView listview_data_layout_2;
    private View null_data_layout_2;
    
    private PullToRefreshScrollView pull_refresh_scrollview_3;
    private MyListView listview_data_layout_3;
    private View null_data_layout_3;
    
    private PullToRefreshScrollView pull_refresh_scrollview_4;
    private MyListView listview_data_layout_4;
    private View null_data_layout_4;
    
    /**
     * True means the tab's page has not been wired yet, so its view fields are still null and it
     * will be wired on first selection. initViewPager briefly uses these flags to mark the
     * starting tab. After it finishes, only the starting tab's flag is false.
     */
    private boolean isFirstLoad1 = true;
    private boolean isFirstLoad2 = true;
    private boolean isFirstLoad3 = true;
    private boolean isFirstLoad4 = true;
    
    /**
     * The 1-based page number the next tab 1 request will ask for. A value of 1 means the reply
     * replaces the list. It is incremented after each non-empty reply, so after pages 1 and 2 have
     * loaded it holds 3.
     */
    private int pageIndex1 = 1;
    /**
     * Rows requested per page, sent as the "size" form field.
     */
    private int pageSize1 = 10;
    
    private int pageIndex2 = 1;
    private int pageSize2 = 10;
    
    private int pageIndex3 = 1;
    private int pageSize3 = 10;
    
    private int pageIndex4 = 1;
    private int pageSize4 = 10;
    
    /**
     * Backing list shared with mConnectListAdapter1. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<ConnectBean> mConnectBeanList1 = new ArrayList<ConnectBean>();
    /**
     * Created on the first non-empty reply; after that, only notified of changes.
     */
    private ConnectListAdapter mConnectListAdapter1;
    private List<ConnectBean> mConnectBeanList2 = new ArrayList<ConnectBean>();
    private ConnectListAdapter mConnectListAdapter2;
    private List<ConnectBean> mConnectBeanList3 = new ArrayList<ConnectBean>();
    private ConnectListAdapter mConnectListAdapter3;
    private List<ConnectBean> mConnectBeanList4 = new ArrayList<ConnectBean>();
    private ConnectListAdapter mConnectListAdapter4;
    
    /**
     * Kept in a field so onDestroy unregisters the same instance that initView registered.
     */
    private Receiver mReceiver;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView. Unregistering an instance that was never
        // registered throws IllegalArgumentException, so this depends on initView having run.
        unregisterReceiver(mReceiver);
    }
    
    /**
     * 启动当前Activity的静态方法
     */
    public static void launche(Context ctx, int currIndex) {
        // currIndex picks the starting tab, 0 to 3. initView reads it back under the same
        // "currIndex" key and defaults to 0. No FLAG_ACTIVITY_NEW_TASK is added, so ctx should be
        // an Activity.
        Intent intent = new Intent();
        intent.setClass(ctx, MyConnectActivity.class);
        intent.putExtra("currIndex", currIndex);
        ctx.startActivity(intent);
    }
    
    /**
     * Called by the base activity to build the screen. The order matters: the title and swipe-back
     * view come after setContentView, and the tab views and pager must be found before initWidth
     * and initViewPager use them.
     */
    @Override
    protected void initView() {
        
        setContentView(R.layout.activity_my_connect);
        
        initSwipeBackView();
        
        titleText("我的互联");
        
        // Listens only for the trade-order update action. Receiver then reloads the tabs that have
        // already been wired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.Update_Trade_Order_List);
        mReceiver = new Receiver();
        registerReceiver(mReceiver, intentFilter);
        
        // Must be read before initViewPager, which uses it to pick the starting page, colors and
        // indicator position.
        currIndex = getIntent().getIntExtra("currIndex", 0);
        
        tab01 = findViewById(R.id.tab01);
        tab02 = findViewById(R.id.tab02);
        tab03 = findViewById(R.id.tab03);
        tab04 = findViewById(R.id.tab04);
        view_pager = findViewById(R.id.view_pager);
        
        // Must run before initViewPager, because the starting indicator animation multiplies
        // currIndex by eachWidth.
        initWidth();
        
        initViewPager();
        
    }
    
    /**
     * Computes the per-tab width and centers the indicator under the first tab. For a 1080 px
     * screen and a 60 px line: eachWidth is 270 and offset is (270 - 60) / 2 = 105, so the line
     * spans 105 to 165 px.
     */
    private void initWidth() {
        ivBottomLine = findViewById(R.id.iv_bottom_line);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(dmDisplayMetrics);
        int screenW = dmDisplayMetrics.widthPixels;// 获取分辨率宽度
        // Dividing by 4.0 and then casting truncates; a 1082 px screen gives 270.5, which becomes
        // 270.
        eachWidth = (int) (screenW / 4.0);// 每个页卡的宽度
        offset = (eachWidth - bottomLineWidth) / 2;
        // The cast requires the line's parent to be a LinearLayout; any other parent would throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBottomLine
                .getLayoutParams();
        params.leftMargin = offset;
        // Only the left margin positions the line; every later move is done by animation.
        params.rightMargin = 0;
        ivBottomLine.setLayoutParams(params);
        
    }
    
    /**
     * Resources.getColor(int) is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void initViewPager() {
        
        // Clicks only change the page. Tab coloring and lazy loading happen in onPageSelected, so
        // both paths share one piece of logic.
        tab01.setOnClickListener(new MyOnClickListener(0));
        tab02.setOnClickListener(new MyOnClickListener(1));
        tab03.setOnClickListener(new MyOnClickListener(2));
        tab04.setOnClickListener(new MyOnClickListener(3));
        
        // Animates from an X to the same X, which places the line under the starting tab with no
        // visible motion. With currIndex 2 and eachWidth 270, the line is translated 540 px and
        // lands at 645.
        Animation animation = new TranslateAnimation(currIndex * eachWidth,
                currIndex * eachWidth, 0, 0);
        
        // Marks the starting tab as the only true flag and highlights its title. An index outside
        // 0 to 3 matches no case, so all flags keep their initial true, no title is colored, and
        // the chain below wires tab 1's page.
        switch (currIndex) {
            case 0:
                isFirstLoad1 = true;
                isFirstLoad2 = false;
                isFirstLoad3 = false;
                isFirstLoad4 = false;
                
                tab01.setTextColor(getResources().getColor(
                        R.color.top_bar_color_02));
                tab02.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
            
            case 1:
                isFirstLoad2 = true;
                isFirstLoad1 = false;
                isFirstLoad3 = false;
                isFirstLoad4 = false;
                
                tab02.setTextColor(getResources().getColor(
                        R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
            
            case 2:
                isFirstLoad3 = true;
                isFirstLoad1 = false;
                isFirstLoad2 = false;
                isFirstLoad4 = false;
                
                tab03.setTextColor(getResources().getColor(
                        R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab02.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
                
            case 3:
                isFirstLoad4 = true;
                isFirstLoad1 = false;
                isFirstLoad2 = false;
                isFirstLoad3 = false;
                
                tab04.setTextColor(getResources().getColor(
                        R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab02.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                break;
        }
        
        // Fill-after keeps the line at its translated spot after the 100 ms animation; without it
        // the line would snap back to the left margin.
        animation.setFillAfter(true);
        animation.setDuration(100);
        ivBottomLine.startAnimation(animation);
        
        // The same layout is inflated four times so each page has its own view tree, and
        // findViewById in mapViewN finds only that page's widgets.
        viewList = new ArrayList<View>();
        
        View view1 = View.inflate(this, R.layout.list_layout_connect, null);
        View view2 = View.inflate(this, R.layout.list_layout_connect, null);
        View view3 = View.inflate(this, R.layout.list_layout_connect, null);
        View view4 = View.inflate(this, R.layout.list_layout_connect, null);
        
        // Flips the flags from "starting tab" to "not yet wired". The starting tab is wired now
        // and becomes false; the rest become true. For example, with currIndex 1 the switch leaves
        // F,T,F,F, this chain maps view2, and the flags end as T,F,T,T.
        if (isFirstLoad1) {
            isFirstLoad1 = false;
            isFirstLoad2 = true;
            isFirstLoad3 = true;
            isFirstLoad4 = true;
            
            mapView1(view1);
            
        } else if (isFirstLoad2) {
            isFirstLoad2 = false;
            isFirstLoad1 = true;
            isFirstLoad3 = true;
            isFirstLoad4 = true;
            
            mapView2(view2);
            
        } else if (isFirstLoad3) {
            isFirstLoad3 = false;
            isFirstLoad1 = true;
            isFirstLoad2 = true;
            isFirstLoad4 = true;
            
            mapView3(view3);
            
        } else if (isFirstLoad4) {
            isFirstLoad4 = false;
            isFirstLoad1 = true;
            isFirstLoad2 = true;
            isFirstLoad3 = true;
            
            mapView4(view4);
        }
        
        // The order added here sets the page positions, which onPageSelected relies on when it
        // calls viewList.get(0) through get(3).
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        
        view_pager.setAdapter(new MyViewAdapter(viewList));
        // The page-change listener is attached only after this call, so showing the starting page
        // fires no onPageSelected and that page is not wired a second time.
        view_pager.setCurrentItem(currIndex);
        // A limit of 3 keeps all four pages alive, so a wired page keeps its widgets, list and
        // listeners when the user swipes away and back.
        view_pager.setOffscreenPageLimit(viewList.size() - 1);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        
    }
    
    /**
     * Bound to one tab title; index is the pager position it opens.
     */
    public class MyOnClickListener implements View.OnClickListener {
        
        private int index = 0;
        
        public MyOnClickListener(int position) {
            index = position;
        }
        
        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which does the highlighting, indicator move
            // and lazy loading.
            view_pager.setCurrentItem(index);
        }
    }
    
    /**
     * Only onPageSelected does work here; the scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            // Built before currIndex is updated, so it starts at the old tab. Going from tab 0 to
            // tab 3 with eachWidth 270 slides the line from 0 to 810 px.
            Animation animation = new TranslateAnimation(currIndex * eachWidth,
                    eachWidth * position, 0, 0);
            
            switch (position) {
                case 0:
                    // The page is wired on its first visit only. The flag is cleared first, so a
                    // later selection skips this, and the receiver then treats the tab as loaded.
                    if (isFirstLoad1) {
                        isFirstLoad1 = false;
                        
                        mapView1(viewList.get(0));
                    }
                    
                    tab01.setTextColor(getResources().getColor(
                            R.color.top_bar_color_02));
                    tab02.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                
                case 1:
                    if (isFirstLoad2) {
                        isFirstLoad2 = false;
                        
                        mapView2(viewList.get(1));
                    }
                    
                    tab02.setTextColor(getResources().getColor(
                            R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                
                case 2:
                    if (isFirstLoad3) {
                        isFirstLoad3 = false;
                        
                        mapView3(viewList.get(2));
                    }
                    
                    tab03.setTextColor(getResources().getColor(
                            R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab02.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                    
                case 3:
                    if (isFirstLoad4) {
                        isFirstLoad4 = false;
                        
                        mapView4(viewList.get(3));
                    }
                    
                    tab04.setTextColor(getResources().getColor(
                            R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab02.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    break;
            }
            
            // From here on, the next animation and the receiver see the new tab.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(100);
            ivBottomLine.startAnimation(animation);
        }
    }
    
    /**
     * Wires tab 1's page, once. It stores the page's widgets in the tab 1 fields, hooks up
     * refresh, and starts the first load.
     */
    private void mapView1(View view1) {
        // Every page uses the same ids, so the lookup must go through view1 rather than the
        // activity.
        pull_refresh_scrollview_1 = view1
                .findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_1 = view1
                .findViewById(R.id.listview_data_layout);
        null_data_layout_1 = view1.findViewById(R.id.null_data_layout);
        
        listview_data_layout_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
        
        pull_refresh_scrollview_1
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // A header pull (pull-down) resets the page to 1 so the reply replaces the
                        // list. A footer pull (pull-up) keeps pageIndex1, so it asks for the next
                        // page and the reply is appended.
                        if (refreshView.isHeaderShown()) {
                            pageIndex1 = 1;
                            getHttpData1();
                        } else {
                            getHttpData1();
                        }
                    }
                });
        
        // 自动下拉刷新
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // new Handler() binds to the calling thread's looper, so this runs on the UI
                // thread 500 ms later. setRefreshing puts the view into its refreshing state so
                // the onRefresh listener above runs and loads the tab's data.
                pull_refresh_scrollview_1.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1, applied to tab 2's fields and pageIndex2.
     */
    private void mapView2(View view2) {
        pull_refresh_scrollview_2 = view2
                .findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_2 = view2
                .findViewById(R.id.listview_data_layout);
        null_data_layout_2 = view2.findViewById(R.id.null_data_layout);
        
        listview_data_layout_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
        
        pull_refresh_scrollview_2
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (refreshView.isHeaderShown()) {
                            pageIndex2 = 1;
                            getHttpData2();
                        } else {
                            getHttpData2();
                        }
                    }
                });
        
        // 自动下拉刷新
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                pull_refresh_scrollview_2.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1, applied to tab 3's fields and pageIndex3.
     */
    private void mapView3(View view3) {
        pull_refresh_scrollview_3 = view3
                .findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_3 = view3
                .findViewById(R.id.listview_data_layout);
        null_data_layout_3 = view3.findViewById(R.id.null_data_layout);
        
        listview_data_layout_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
        
        pull_refresh_scrollview_3
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (refreshView.isHeaderShown()) {
                            pageIndex3 = 1;
                            getHttpData3();
                        } else {
                            getHttpData3();
                        }
                    }
                });
        
        // 自动下拉刷新
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                pull_refresh_scrollview_3.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1 for tab 4's fields, with the lookups in a different order.
     */
    private void mapView4(View view4) {
        listview_data_layout_4 = view4
                .findViewById(R.id.listview_data_layout);
        null_data_layout_4 = view4.findViewById(R.id.null_data_layout);
        
        listview_data_layout_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
        
        // This only needs to be assigned before the delayed setRefreshing and the request
        // callbacks use it.
        pull_refresh_scrollview_4 = view4
                .findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview_4
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (refreshView.isHeaderShown()) {
                            pageIndex4 = 1;
                            getHttpData4();
                        } else {
                            getHttpData4();
                        }
                    }
                });
        
        // 自动下拉刷新
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                pull_refresh_scrollview_4.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Nothing is called on the request object after it is constructed. Its form fields come from
     * buildParams, and its outcome arrives in onSuccess or onFailure, both of which update tab 1's
     * widgets.
     */
    private void getHttpData1() {
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
            
            @Override
            public void onSuccess(String resultStr) {
                // Runs first so that every branch below ends the pull-to-refresh spinner.
                pull_refresh_scrollview_1.onRefreshComplete();
                
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (!jsonIsSuccess(result)) {
                    ConnectBean[] datas = {};
                    ArrayList<ConnectBean> mConnectBeanListTemp = new ArrayList<ConnectBean>();
                    
                    // TODO:测试数据
                    ConnectBean mConnectBean01 = new ConnectBean();
                    mConnectBean01.id = "101";
                    mConnectBean01.type = 1;
                    mConnectBean01.orderNo = "132341421";
                    mConnectBean01.count = "5";
                    mConnectBean01.totalPrice = "20.00";
                    
                    ConnectBean mConnectBean02 = new ConnectBean();
                    mConnectBean02.id = "102";
                    mConnectBean02.type = 1;
                    mConnectBean02.orderNo = "34536445764";
                    mConnectBean02.count = "10";
                    mConnectBean02.totalPrice = "60.00";
                    
                    mConnectBeanListTemp.add(mConnectBean01);
                    mConnectBeanListTemp.add(mConnectBean02);
                    
                    if (datas != null && datas.length > 0) {
                        mConnectBeanListTemp.addAll(Arrays.asList(datas));
                    }
                    if (mConnectBeanListTemp != null
                            && mConnectBeanListTemp.size() > 0) {
                        listview_data_layout_1.setVisibility(View.VISIBLE);
                        null_data_layout_1.setVisibility(View.GONE);
                        
                        // pageIndex1 still holds the page just requested. A value of 1 means a
                        // fresh load, so the old rows are dropped before the new ones are added.
                        // For example, a pull-down with 5 rows showing clears and refills the
                        // list, and pageIndex1 becomes 2.
                        if (pageIndex1 == 1) {
                            mConnectBeanList1.clear();
                        }
                        pageIndex1++;
                        mConnectBeanList1.addAll(mConnectBeanListTemp);
                        
                        // The adapter is bound on the first non-empty reply. Later replies mutate
                        // the same list in place, so a change notification is enough.
                        if (mConnectListAdapter1 == null) {
                            mConnectListAdapter1 = new ConnectListAdapter(
                                    MyConnectActivity.this, mConnectBeanList1);
                            listview_data_layout_1
                                    .setAdapter(mConnectListAdapter1);
                        } else {
                            mConnectListAdapter1.notifyDataSetChanged();
                        }
                    } else {
                        // An empty reply on page 2 or later keeps the rows already shown and just
                        // tells the user there is no more. On page 1 it swaps the list for the
                        // empty-state view.
                        if (pageIndex1 >= 2) {
                            showToast("没有更多数据了");
                        } else {
                            listview_data_layout_1.setVisibility(View.GONE);
                            null_data_layout_1.setVisibility(View.VISIBLE);
                        }
                    }
                    
                } else {
                    if (pageIndex1 >= 2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_1.setVisibility(View.GONE);
                        null_data_layout_1.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onFailure(String msg) {
                // pageIndex1 is left unchanged, so a retry asks for the same page. Rows already
                // shown stay visible when this was a later page.
                pull_refresh_scrollview_1.onRefreshComplete();
                
                if (pageIndex1 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_1.setVisibility(View.GONE);
                    null_data_layout_1.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                // type "1" identifies this tab's list to the server. current and size are read
                // from the fields, so resetting pageIndex1 before calling getHttpData1, as the
                // refresh listener and Receiver do, requests page 1.
                addParam("type", "1");
                addParam("current", pageIndex1);
                addParam("size", pageSize1);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1, on tab 2's fields, posting type "2".
     */
    private void getHttpData2() {
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
            
            @Override
            public void onSuccess(String resultStr) {
                pull_refresh_scrollview_2.onRefreshComplete();
                
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (!jsonIsSuccess(result)) {
                    ConnectBean[] datas = {};
                    ArrayList<ConnectBean> mConnectBeanListTemp = new ArrayList<ConnectBean>();
                    
                    // TODO:测试数据
                    ConnectBean mConnectBean01 = new ConnectBean();
                    mConnectBean01.id = "201";
                    mConnectBean01.type = 2;
                    mConnectBean01.typeRoot = 0;
                    mConnectBean01.orderNo = "7876894";
                    mConnectBean01.count = "99";
                    mConnectBean01.totalPrice = "6000.00";
                    
                    ConnectBean mConnectBean02 = new ConnectBean();
                    mConnectBean02.id = "202";
                    mConnectBean02.type = 2;
                    mConnectBean02.typeRoot = 1;
                    mConnectBean02.orderNo = "1367878";
                    mConnectBean02.count = "60";
                    mConnectBean02.totalPrice = "800.00";
                    
                    mConnectBeanListTemp.add(mConnectBean01);
                    mConnectBeanListTemp.add(mConnectBean02);
                    
                    if (datas != null && datas.length > 0) {
                        mConnectBeanListTemp.addAll(Arrays.asList(datas));
                    }
                    if (mConnectBeanListTemp != null
                            && mConnectBeanListTemp.size() > 0) {
                        listview_data_layout_2.setVisibility(View.VISIBLE);
                        null_data_layout_2.setVisibility(View.GONE);
                        
                        // As for tab 1: a page-1 reply replaces the rows, and the counter then
                        // points at the following page.
                        if (pageIndex2 == 1) {
                            mConnectBeanList2.clear();
                        }
                        pageIndex2++;
                        mConnectBeanList2.addAll(mConnectBeanListTemp);
                        
                        if (mConnectListAdapter2 == null) {
                            mConnectListAdapter2 = new ConnectListAdapter(
                                    MyConnectActivity.this, mConnectBeanList2);
                            listview_data_layout_2
                                    .setAdapter(mConnectListAdapter2);
                        } else {
                            mConnectListAdapter2.notifyDataSetChanged();
                        }
                    } else {
                        if (pageIndex2 >= 2) {
                            showToast("没有更多数据了");
                        } else {
                            listview_data_layout_2.setVisibility(View.GONE);
                            null_data_layout_2.setVisibility(View.VISIBLE);
                        }
                    }
                    
                } else {
                    if (pageIndex2 >= 2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_2.setVisibility(View.GONE);
                        null_data_layout_2.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onFailure(String msg) {
                // The spinner stops before branching; pageIndex2 is not advanced on failure.
                pull_refresh_scrollview_2.onRefreshComplete();
                
                if (pageIndex2 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_2.setVisibility(View.GONE);
                    null_data_layout_2.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                addParam("type", "2");
                addParam("current", pageIndex2);
                addParam("size", pageSize2);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1, on tab 3's fields, posting type "3".
     */
    private void getHttpData3() {
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
            
            @Override
            public void onSuccess(String resultStr) {
                pull_refresh_scrollview_3.onRefreshComplete();
                
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (!jsonIsSuccess(result)) {
                    ConnectBean[] datas = {};
                    ArrayList<ConnectBean> mConnectBeanListTemp = new ArrayList<ConnectBean>();
                    
                    // TODO:测试数据
                    ConnectBean mConnectBean01 = new ConnectBean();
                    mConnectBean01.id = "301";
                    mConnectBean01.type = 3;
                    mConnectBean01.typeRoot = 0;
                    mConnectBean01.orderNo = "6669787";
                    mConnectBean01.count = "99";
                    mConnectBean01.totalPrice = "6000.00";
                    
                    ConnectBean mConnectBean02 = new ConnectBean();
                    mConnectBean02.id = "302";
                    mConnectBean02.type = 3;
                    mConnectBean02.typeRoot = 1;
                    mConnectBean02.orderNo = "8888999";
                    mConnectBean02.count = "60";
                    mConnectBean02.totalPrice = "800.00";
                    
                    mConnectBeanListTemp.add(mConnectBean01);
                    mConnectBeanListTemp.add(mConnectBean02);
                    
                    if (datas != null && datas.length > 0) {
                        mConnectBeanListTemp.addAll(Arrays.asList(datas));
                    }
                    if (mConnectBeanListTemp != null
                            && mConnectBeanListTemp.size() > 0) {
                        listview_data_layout_3.setVisibility(View.VISIBLE);
                        null_data_layout_3.setVisibility(View.GONE);
                        
                        // A page-1 reply clears the shared list in place, so mConnectListAdapter3
                        // keeps the same list object.
                        if (pageIndex3 == 1) {
                            mConnectBeanList3.clear();
                        }
                        pageIndex3++;
                        mConnectBeanList3.addAll(mConnectBeanListTemp);
                        
                        if (mConnectListAdapter3 == null) {
                            mConnectListAdapter3 = new ConnectListAdapter(
                                    MyConnectActivity.this, mConnectBeanList3);
                            listview_data_layout_3
                                    .setAdapter(mConnectListAdapter3);
                        } else {
                            mConnectListAdapter3.notifyDataSetChanged();
                        }
                    } else {
                        if (pageIndex3 >= 2) {
                            showToast("没有更多数据了");
                        } else {
                            listview_data_layout_3.setVisibility(View.GONE);
                            null_data_layout_3.setVisibility(View.VISIBLE);
                        }
                    }
                    
                } else {
                    if (pageIndex3 >= 2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_3.setVisibility(View.GONE);
                        null_data_layout_3.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onFailure(String msg) {
                // Same failure handling as tab 1, using pageIndex3 to choose between a toast and
                // the empty view.
                pull_refresh_scrollview_3.onRefreshComplete();
                
                if (pageIndex3 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_3.setVisibility(View.GONE);
                    null_data_layout_3.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                addParam("type", "3");
                addParam("current", pageIndex3);
                addParam("size", pageSize3);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1, on tab 4's fields, posting type "4".
     */
    private void getHttpData4() {
        new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
            
            @Override
            public void onSuccess(String resultStr) {
                pull_refresh_scrollview_4.onRefreshComplete();
                
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (!jsonIsSuccess(result)) {
                    ConnectBean[] datas = {};
                    ArrayList<ConnectBean> mConnectBeanListTemp = new ArrayList<ConnectBean>();
                    
                    // TODO:测试数据
                    ConnectBean mConnectBean01 = new ConnectBean();
                    mConnectBean01.id = "401";
                    mConnectBean01.type = 4;
                    mConnectBean01.typeRoot = 0;
                    mConnectBean01.orderNo = "789456";
                    mConnectBean01.count = "63";
                    mConnectBean01.totalPrice = "1200.00";
                    
                    ConnectBean mConnectBean02 = new ConnectBean();
                    mConnectBean02.id = "402";
                    mConnectBean02.type = 4;
                    mConnectBean02.typeRoot = 1;
                    mConnectBean02.orderNo = "123654";
                    mConnectBean02.count = "86";
                    mConnectBean02.totalPrice = "6600.00";
                    
                    mConnectBeanListTemp.add(mConnectBean01);
                    mConnectBeanListTemp.add(mConnectBean02);
                    
                    if (datas != null && datas.length > 0) {
                        mConnectBeanListTemp.addAll(Arrays.asList(datas));
                    }
                    if (mConnectBeanListTemp != null
                            && mConnectBeanListTemp.size() > 0) {
                        listview_data_layout_4.setVisibility(View.VISIBLE);
                        null_data_layout_4.setVisibility(View.GONE);
                        
                        // pageIndex4 still holds the requested page here; it is advanced only
                        // after a non-empty reply.
                        if (pageIndex4 == 1) {
                            mConnectBeanList4.clear();
                        }
                        pageIndex4++;
                        mConnectBeanList4.addAll(mConnectBeanListTemp);
                        
                        if (mConnectListAdapter4 == null) {
                            mConnectListAdapter4 = new ConnectListAdapter(
                                    MyConnectActivity.this, mConnectBeanList4);
                            listview_data_layout_4
                                    .setAdapter(mConnectListAdapter4);
                        } else {
                            mConnectListAdapter4.notifyDataSetChanged();
                        }
                    } else {
                        if (pageIndex4 >= 2) {
                            showToast("没有更多数据了");
                        } else {
                            listview_data_layout_4.setVisibility(View.GONE);
                            null_data_layout_4.setVisibility(View.VISIBLE);
                        }
                    }
                    
                } else {
                    if (pageIndex4 >= 2) {
                        showToast("没有更多数据了");
                    } else {
                        listview_data_layout_4.setVisibility(View.GONE);
                        null_data_layout_4.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onFailure(String msg) {
                // Same failure handling as tab 1, for tab 4's widgets.
                pull_refresh_scrollview_4.onRefreshComplete();
                
                if (pageIndex4 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_4.setVisibility(View.GONE);
                    null_data_layout_4.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                addParam("type", "4");
                addParam("current", pageIndex4);
                addParam("size", pageSize4);
            }
        };
    }
    
    /************************************
     * 广播接收：刷新已加载的列表
     ***********************************/
    class Receiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, so this check guards against any other action
            // delivered to the same instance.
            if (intent.getAction().equals(
                    BroadcastConstant.Update_Trade_Order_List)) {
                // Only tabs whose flag is false have been wired by mapViewN. For the others, the
                // scroll view, list and empty view fields are still null, and they will load on
                // first selection anyway. Each reload resets the page counter to 1, so the reply
                // replaces the tab's list instead of appending to it.
                if (!isFirstLoad1) {
                    pageIndex1 = 1;
                    getHttpData1();
                }
                if (!isFirstLoad2) {
                    pageIndex2 = 1;
                    getHttpData2();
                }
                if (!isFirstLoad3) {
                    pageIndex3 = 1;
                    getHttpData3();
                }
                if (!isFirstLoad4) {
                    pageIndex4 = 1;
                    getHttpData4();
                }
            }
        }
    }
}
