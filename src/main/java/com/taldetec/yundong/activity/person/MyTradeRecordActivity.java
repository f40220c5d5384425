/*
 * Shows the user's trade records in four swipeable tabs, each a pull-to-refresh list that loads
 * pages from the server. launche starts the activity with a starting tab index. initView then
 * places the sliding underline (initWidth) and builds the four pages (initViewPager). Only the
 * starting page is wired up and loaded at once; each other page is wired the first time it is
 * selected, in onPageSelected. Each getHttpDataN request fills list N and advances pageIndexN,
 * while the isFirstLoadN flags record which pages are already wired. An Update_Trade_Order_List
 * broadcast reloads page 1 of every wired tab, and the third tab redraws itself once a second
 * while it holds items.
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
import com.taldetec.yundong.adapter.MyViewAdapter;
import com.taldetec.yundong.adapter.TradeRecordListAdapter0102;
import com.taldetec.yundong.adapter.TradeRecordListAdapter03;
import com.taldetec.yundong.adapter.TradeRecordListAdapter04;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.util.BroadcastConstant;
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
 * Each tab N (1 to 4) has its own scroll view, list, empty view, flag, page counter, list of beans
 * and adapter, all set up by mapViewN and getHttpDataN.
 */
public class MyTradeRecordActivity extends SwipeBackActivity {
    /**
     * Starts this screen on the tab at currIndex (0 to 3), which initView reads back with a
     * default of 0.
     */
    public static void launche(Context ctx, int currIndex) {
        Intent intent = new Intent();
        intent.setClass(ctx, MyTradeRecordActivity.class);
        intent.putExtra("currIndex", currIndex);
        ctx.startActivity(intent);
    }
    
    /**
     * Also used as the start point of the underline animation, so it must still hold the old tab
     * when a new animation is built.
     */
    private int currIndex = 0; // 当前页卡编号
    private int bottomLineWidth; // 横线图片宽度
    /**
     * Left margin that centres the underline under the first tab; later tabs are reached by
     * translating in steps of eachWidth.
     */
    private int offset = 0; // 横线图片偏移量
    /**
     * Width of one tab, a quarter of the screen width; for example 1080 px gives 270.
     */
    private int eachWidth;
    
    private ImageView ivBottomLine;
    private TextView tab01, tab02, tab03, tab04;
    private ViewPager view_pager;
    /**
     * Index in this list equals the ViewPager position and the tab index, and onPageSelected
     * relies on that.
     */
    private ArrayList<View> viewList;// 4个界面的集合
    
    // 下拉刷新向上滑动
    private PullToRefreshScrollView pull_refresh_scrollview_1, pull_refresh_scrollview_2, pull_refresh_scrollview_3, pull_refresh_scrollview_4;
    /**
     * The views behind these fields exist only once mapViewN has run for that page, so code
     * touching them must run after the page is wired.
     */
    private MyListView listview_data_layout_1, listview_data_layout_2, listview_data_layout_3, listview_data_layout_4;
    private View null_data_layout_1, null_data_layout_2, null_data_layout_3, null_data_layout_4;
    
    /**
     * After initViewPager, true means the page is not wired yet (no listeners, no load) and false
     * means it is wired; the receiver refreshes only pages that are false.
     */
    private boolean isFirstLoad1 = true;
    private boolean isFirstLoad2 = true;
    private boolean isFirstLoad3 = true;
    private boolean isFirstLoad4 = true;
    
    /**
     * pageIndexN is the next page to request: it is reset to 1 on pull-down and incremented after
     * each non-empty reply, so load-more sends the following page.
     */
    private int pageIndex1 = 1, pageSize1 = 10;
    private int pageIndex2 = 1, pageSize2 = 10;
    private int pageIndex3 = 1, pageSize3 = 10;
    private int pageIndex4 = 1, pageSize4 = 10;
    
    /**
     * Data behind each tab's adapter: a page 1 reply with items clears it first, later pages are
     * appended.
     */
    private List<TradeOrderBean> mTradeOrderBeanList1 = new ArrayList<TradeOrderBean>();
    private List<TradeOrderBean> mTradeOrderBeanList2 = new ArrayList<TradeOrderBean>();
    private List<TradeOrderBean> mTradeOrderBeanList3 = new ArrayList<TradeOrderBean>();
    private List<TradeOrderBean> mTradeOrderBeanList4 = new ArrayList<TradeOrderBean>();
    
    /**
     * Adapters are created on the first non-empty reply; tabs 1 and 2 share one adapter class,
     * told apart by the int 1 or 2 passed to it.
     */
    private TradeRecordListAdapter0102 mTradeRecordListAdapter01;
    private TradeRecordListAdapter0102 mTradeRecordListAdapter02;
    private TradeRecordListAdapter03 mTradeRecordListAdapter03;
    private TradeRecordListAdapter04 mTradeRecordListAdapter04;
    
    /**
     * Main-thread handler that drives mTimerTask, so the redraws run on the UI thread.
     */
    private Handler mHandler = new Handler();
    // 第三页有数据时每秒刷新一次列表
    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 1000 ms while tab 3 has items; once the list is empty it stops,
            // and getHttpData3 posts it again only when adapter 3 is first created.
            if (mTradeOrderBeanList3 != null && mTradeOrderBeanList3.size() > 0) {
                mTradeRecordListAdapter03.notifyDataSetChanged();
                mHandler.postDelayed(this, 1000);
            } else {
                // Clears any other queued copy of the task so none is left pending.
                mHandler.removeCallbacks(mTimerTask);
            }
        }
    };
    
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private Receiver mReceiver;
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 of each tab already wired; tabs still pending are skipped because
            // their first selection will load fresh data anyway.
            if (intent.getAction().equals(BroadcastConstant.Update_Trade_Order_List)) {
                // A false flag means mapView1 has run, so pull_refresh_scrollview_1 and the list
                // views exist for the reply.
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
    
    /**
     * Undoes what initView and the tab 3 load set up, so no redraw or broadcast reaches this
     * screen after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second redraw loop, which would otherwise keep calling into adapter 3.
        mHandler.removeCallbacks(mTimerTask);
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(mReceiver);
    }
    
    @Override
    protected void initView() {
        // The layout must be set before the base class swipe-back setup and every findViewById
        // below.
        setContentView(R.layout.activity_my_trade_record);
        initSwipeBackView();
        titleText("我的置换");
        setRightText("申诉记录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ComplainListActivity.class);
            }
        });
        
        // Receiver is registered here, before any page is wired; the isFirstLoad checks in
        // onReceive keep it off pages whose views do not exist yet.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.Update_Trade_Order_List);
        mReceiver = new Receiver();
        registerReceiver(mReceiver, intentFilter);
        
        // Must be read before initWidth and initViewPager, which use it for the underline start
        // position and the starting page.
        currIndex = getIntent().getIntExtra("currIndex", 0);
        tab01 = findViewById(R.id.tab01);
        tab02 = findViewById(R.id.tab02);
        tab03 = findViewById(R.id.tab03);
        tab04 = findViewById(R.id.tab04);
        view_pager = findViewById(R.id.view_pager);
        // Must run before initViewPager, which needs eachWidth for the first underline animation.
        initWidth();// 初始化横线的width与位置
        initViewPager();
    }
    
    private void initWidth() {
        ivBottomLine = findViewById(R.id.iv_bottom_line);
        // Reads the width set in the layout, so the line needs a fixed size there; MATCH_PARENT or
        // WRAP_CONTENT would give a negative constant and throw off the offset.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        int screenW = dmDisplayMetrics.widthPixels;// 获取分辨率宽度
        // Divides the full screen width by four, so the tab row is assumed to span the whole
        // screen.
        eachWidth = (int) (screenW / 4.0);
        // Centres the line in the first tab; for example eachWidth 270 and a 90 px line give a
        // margin of 90.
        offset = (eachWidth - bottomLineWidth) / 2;
        // The cast needs the underline's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBottomLine.getLayoutParams();
        params.leftMargin = offset;
        params.rightMargin = 0;
        ivBottomLine.setLayoutParams(params);
    }
    
    /**
     * Sets tab clicks, the underline start, the four inflated pages and the pager; only the page
     * at currIndex is wired and loaded here.
     */
    private void initViewPager() {
        // 标签的点击事件
        tab01.setOnClickListener(new MyOnClickListener(0));
        // Each listener only changes the pager page; wiring, colours and the underline follow in
        // onPageSelected.
        tab02.setOnClickListener(new MyOnClickListener(1));
        tab03.setOnClickListener(new MyOnClickListener(2));
        tab04.setOnClickListener(new MyOnClickListener(3));
    
    
        // 初始化
        // 0的初始位置 currIndex * tabLineLength
        TranslateAnimation animation = new TranslateAnimation(eachWidth * currIndex, eachWidth * currIndex, 0, 0);
        // Highlights the starting tab and sets its flag true, and the others false, so the if
        // chain below picks that page. A currIndex outside 0 to 3 matches no case and leaves all
        // four flags at true, so the chain wires page 1.
        switch (currIndex) {
            case 0:
                isFirstLoad1 = true;
                isFirstLoad2 = false;
                isFirstLoad3 = false;
                isFirstLoad4 = false;
                tab01.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                tab02.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
            case 1:
                isFirstLoad2 = true;
                isFirstLoad1 = false;
                isFirstLoad3 = false;
                isFirstLoad4 = false;
                tab02.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
            case 2:
                isFirstLoad3 = true;
                isFirstLoad1 = false;
                isFirstLoad2 = false;
                isFirstLoad4 = false;
                tab03.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab02.setTextColor(Color.GRAY);
                tab04.setTextColor(Color.GRAY);
                break;
            case 3:
                isFirstLoad4 = true;
                isFirstLoad1 = false;
                isFirstLoad2 = false;
                isFirstLoad3 = false;
                tab04.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                tab01.setTextColor(Color.GRAY);
                tab02.setTextColor(Color.GRAY);
                tab03.setTextColor(Color.GRAY);
                break;
        }
        // Start and end are the same x (eachWidth times currIndex), so this only jumps the line to
        // the starting tab; for example tab 2 on a 1080 px screen moves it 540 px.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        ivBottomLine.startAnimation(animation);
        
        // 填充数据
        viewList = new ArrayList<View>();
        // All four pages use the same layout, so each mapViewN finds the same ids inside its own
        // page view.
        View view1 = View.inflate(this, R.layout.list_layout_trade_record, null);
        View view2 = View.inflate(this, R.layout.list_layout_trade_record, null);
        View view3 = View.inflate(this, R.layout.list_layout_trade_record, null);
        View view4 = View.inflate(this, R.layout.list_layout_trade_record, null);
    
        // Wires the one page marked above, then inverts the flags so that page is false (wired)
        // and the other three are true (to wire on first selection).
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
    
        // Order must match tab positions 0 to 3, as viewList.get(position) in onPageSelected
        // depends on it.
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        
        // 设置ViewPager的适配器
        view_pager.setAdapter(new MyViewAdapter(viewList));
        // Set before the page listener is attached, so this first selection does not call
        // onPageSelected; the page was already wired by the chain above.
        view_pager.setCurrentItem(currIndex);// 设置默认的页卡
        // With four pages, a limit of three keeps every page alive from any position, so views
        // held in the fields are never rebuilt under them.
        view_pager.setOffscreenPageLimit(viewList.size() - 1); // 所有页卡都保留，不被销毁
        // Attached last so the listener sees only user-driven page changes.
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面切换事件
    }
    
    /**
     * Finds the page 1 views, connects pull-down and pull-up to getHttpData1 and starts the first
     * load; call it once per page, since it is guarded by isFirstLoad1.
     */
    private void mapView1(View view1) {
        pull_refresh_scrollview_1 = view1.findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_1 = view1.findViewById(R.id.listview_data_layout);
        null_data_layout_1 = view1.findViewById(R.id.null_data_layout);
        
        listview_data_layout_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            }
        });
    
        // Pulling down resets to page 1 and reloads, while pulling up asks for the next page at
        // the current pageIndex1.
        pull_refresh_scrollview_1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    pageIndex1 = 1;
                    getHttpData1();
                } else {
                    getHttpData1();
                }
            }
        });
        
        // No direct getHttpData1 call is made here: the first load comes from setRefreshing, which
        // starts a header refresh and so runs the listener above with pageIndex1 still 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview_1.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1, using tab 2's fields and getHttpData2.
     */
    private void mapView2(View view2) {
        pull_refresh_scrollview_2 = view2.findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_2 = view2.findViewById(R.id.listview_data_layout);
        null_data_layout_2 = view2.findViewById(R.id.null_data_layout);
        
        listview_data_layout_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            }
        });
    
        pull_refresh_scrollview_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    pageIndex2 = 1;
                    getHttpData2();
                } else {
                    getHttpData2();
                }
            }
        });
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview_2.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1, using tab 3's fields and getHttpData3.
     */
    private void mapView3(View view3) {
        pull_refresh_scrollview_3 = view3.findViewById(R.id.pull_refresh_scrollview);
        listview_data_layout_3 = view3.findViewById(R.id.listview_data_layout);
        null_data_layout_3 = view3.findViewById(R.id.null_data_layout);
        
        listview_data_layout_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            }
        });
        
        pull_refresh_scrollview_3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    pageIndex3 = 1;
                    getHttpData3();
                } else {
                    getHttpData3();
                }
            }
        });
    
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview_3.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Same wiring as mapView1, using tab 4's fields and getHttpData4; here the list is found
     * before the scroll view.
     */
    private void mapView4(View view4) {
        listview_data_layout_4 = view4.findViewById(R.id.listview_data_layout);
        null_data_layout_4 = view4.findViewById(R.id.null_data_layout);
        listview_data_layout_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pull_refresh_scrollview_4 = view4.findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview_4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    pageIndex4 = 1;
                    getHttpData4();
                } else {
                    getHttpData4();
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_scrollview_4.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Posts a form to GETMYTRADE with type 1 and the current page, then fills tab 1 from the
     * "records" array inside the reply's data object.
     */
    private void getHttpData1() {
        new MyHttpRequest(MyUrl.GETMYTRADE, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh indicator that started this request.
                pull_refresh_scrollview_1.onRefreshComplete();
            }
            
            @Override
            public void onSuccess(String resultStr) {
                // The reply is a JsonResult wrapper whose data field holds a JSON object string.
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // Throws JSONException if data is not a JSON object or has no "records"
                        // key; that case is handled below by the empty view.
                        TradeOrderBean[] data = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
                        List<TradeOrderBean> mTradeOrderBeanListTemp = new ArrayList<TradeOrderBean>();
                        // A null or empty array counts as no data, handled in the else branch.
                        if (data != null && data.length > 0) {
                            mTradeOrderBeanListTemp.addAll(Arrays.asList(data));
                            listview_data_layout_1.setVisibility(View.VISIBLE);
                            null_data_layout_1.setVisibility(View.GONE);
                            
                            // A page 1 reply replaces the list, so a pull-down does not duplicate
                            // earlier rows.
                            if (pageIndex1 == 1) {
                                mTradeOrderBeanList1.clear();
                            }
                            // For example, after the first reply pageIndex1 goes from 1 to 2, so
                            // the next pull-up requests page 2.
                            pageIndex1++;
                            mTradeOrderBeanList1.addAll(mTradeOrderBeanListTemp);
                            if (mTradeRecordListAdapter01 == null) {
                                mTradeRecordListAdapter01 = new TradeRecordListAdapter0102(MyTradeRecordActivity.this, mTradeOrderBeanList1, 1);
                                listview_data_layout_1.setAdapter(mTradeRecordListAdapter01);
                            } else {
                                mTradeRecordListAdapter01.notifyDataSetChanged();
                            }
                        } else {
                            // pageIndex1 of 2 or more means at least one page is shown, so the
                            // list stays and a toast is shown; on page 1 the empty view replaces
                            // the list.
                            if (pageIndex1 >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_1.setVisibility(View.GONE);
                                null_data_layout_1.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike the empty case, a parse error hides the list whatever page was
                        // requested.
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout_1.setVisibility(View.GONE);
                        null_data_layout_1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A reply that jsonIsSuccess rejects is treated like an empty page.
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
                // On page 1 the empty view is shown; on later pages the list stays and the failure
                // message is toasted.
                if (pageIndex1 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_1.setVisibility(View.GONE);
                    null_data_layout_1.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                // Tab 1 sends type "1", while tab 2 sends "2" to the same URL.
                addParam("type", "1");
                addParam("current", pageIndex1);
                addParam("size", pageSize1);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1 for tab 2, sending type "2" and passing 2 to the shared adapter
     * class.
     */
    private void getHttpData2() {
        new MyHttpRequest(MyUrl.GETMYTRADE, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
                pull_refresh_scrollview_2.onRefreshComplete();
            }
            
            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        TradeOrderBean[] data = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
                        List<TradeOrderBean> mTradeOrderBeanListTemp = new ArrayList<TradeOrderBean>();
                        if (data != null && data.length > 0) {
                            mTradeOrderBeanListTemp.addAll(Arrays.asList(data));
                            listview_data_layout_2.setVisibility(View.VISIBLE);
                            null_data_layout_2.setVisibility(View.GONE);
                            
                            if (pageIndex2 == 1) {
                                mTradeOrderBeanList2.clear();
                            }
                            pageIndex2++;
                            mTradeOrderBeanList2.addAll(mTradeOrderBeanListTemp);
                            if (mTradeRecordListAdapter02 == null) {
                                mTradeRecordListAdapter02 = new TradeRecordListAdapter0102(MyTradeRecordActivity.this, mTradeOrderBeanList2, 2);
                                listview_data_layout_2.setAdapter(mTradeRecordListAdapter02);
                            } else {
                                mTradeRecordListAdapter02.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex2 >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_2.setVisibility(View.GONE);
                                null_data_layout_2.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout_2.setVisibility(View.GONE);
                        null_data_layout_2.setVisibility(View.VISIBLE);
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
                if (pageIndex2 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_2.setVisibility(View.GONE);
                    null_data_layout_2.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                // Only this field differs from tab 1's request.
                addParam("type", "2");
                addParam("current", pageIndex2);
                addParam("size", pageSize2);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1 for tab 3, but it posts to GETMYTRADEING with only the paging
     * fields and starts the one-second redraw task.
     */
    private void getHttpData3() {
        new MyHttpRequest(MyUrl.GETMYTRADEING, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
                pull_refresh_scrollview_3.onRefreshComplete();
            }
            
            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        TradeOrderBean[] data = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
                        List<TradeOrderBean> mTradeOrderBeanListTemp = new ArrayList<TradeOrderBean>();
                        if (data != null && data.length > 0) {
                            mTradeOrderBeanListTemp.addAll(Arrays.asList(data));
                            listview_data_layout_3.setVisibility(View.VISIBLE);
                            null_data_layout_3.setVisibility(View.GONE);
                            
                            if (pageIndex3 == 1) {
                                mTradeOrderBeanList3.clear();
                            }
                            pageIndex3++;
                            mTradeOrderBeanList3.addAll(mTradeOrderBeanListTemp);
                            if (mTradeRecordListAdapter03 == null) {
                                mTradeRecordListAdapter03 = new TradeRecordListAdapter03(MyTradeRecordActivity.this, mTradeOrderBeanList3);
                                listview_data_layout_3.setAdapter(mTradeRecordListAdapter03);
                                // Posted only once, when the adapter is first created; later pages
                                // rely on the loop already running.
                                mHandler.postDelayed(mTimerTask, 1000);
                            } else {
                                mTradeRecordListAdapter03.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex3 >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_3.setVisibility(View.GONE);
                                null_data_layout_3.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout_3.setVisibility(View.GONE);
                        null_data_layout_3.setVisibility(View.VISIBLE);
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
                if (pageIndex3 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_3.setVisibility(View.GONE);
                    null_data_layout_3.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                // No type or status field is sent for this tab.
                addParam("current", pageIndex3);
                addParam("size", pageSize3);
            }
        };
    }
    
    /**
     * Same flow as getHttpData1 for tab 4, posting to GETMYTRADE with status "3" in place of type.
     */
    private void getHttpData4() {
        new MyHttpRequest(MyUrl.GETMYTRADE, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
                pull_refresh_scrollview_4.onRefreshComplete();
            }
            
            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        TradeOrderBean[] data = MyFunc.jsonParce(new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
                        List<TradeOrderBean> mTradeOrderBeanListTemp = new ArrayList<TradeOrderBean>();
                        if (data != null && data.length > 0) {
                            mTradeOrderBeanListTemp.addAll(Arrays.asList(data));
                            listview_data_layout_4.setVisibility(View.VISIBLE);
                            null_data_layout_4.setVisibility(View.GONE);
                            
                            if (pageIndex4 == 1) {
                                mTradeOrderBeanList4.clear();
                            }
                            pageIndex4++;
                            mTradeOrderBeanList4.addAll(mTradeOrderBeanListTemp);
                            if (mTradeRecordListAdapter04 == null) {
                                mTradeRecordListAdapter04 = new TradeRecordListAdapter04(MyTradeRecordActivity.this, mTradeOrderBeanList4);
                                listview_data_layout_4.setAdapter(mTradeRecordListAdapter04);
                            } else {
                                mTradeRecordListAdapter04.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex4 >= 2) {
                                showToast("没有更多数据了");
                            } else {
                                listview_data_layout_4.setVisibility(View.GONE);
                                null_data_layout_4.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.toast_json_exception);
                        listview_data_layout_4.setVisibility(View.GONE);
                        null_data_layout_4.setVisibility(View.VISIBLE);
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
                if (pageIndex4 >= 2) {
                    showToast(msg);
                } else {
                    listview_data_layout_4.setVisibility(View.GONE);
                    null_data_layout_4.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void buildParams() {
                // Tab 4 sends status instead of the type field used by tabs 1 and 2.
                addParam("status", "3");
                addParam("current", pageIndex4);
                addParam("size", pageSize4);
            }
        };
    }
    
    /**
     * 头标点击监听 0 1 2 3
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        
        /**
         * i is the pager position (0 to 3) that this tab switches to.
         */
        public MyOnClickListener(int i) {
            index = i;
        }
        
        @Override
        public void onClick(View v) {
            // onPageSelected then does the lazy wiring, recolouring and underline move.
            view_pager.setCurrentItem(index);
        }
    }
    
    /**
     * 页改变要移动的方法
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Built before currIndex is updated, so it slides from the old tab to the new one; for
            // example tab 0 to tab 2 with eachWidth 270 moves from 0 to 540 px.
            TranslateAnimation animation = new TranslateAnimation(eachWidth * currIndex, eachWidth * position, 0, 0);
            switch (position) {
                case 0:
                    // The first visit to a page wires it and starts its first load; the false flag
                    // then keeps later visits from wiring it again.
                    if (isFirstLoad1) {
                        isFirstLoad1 = false;
                        mapView1(viewList.get(0));
                    }
                    tab01.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab02.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                
                case 1:
                    if (isFirstLoad2) {
                        isFirstLoad2 = false;
                        mapView2(viewList.get(1));
                    }
                    tab02.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                
                case 2:
                    if (isFirstLoad3) {
                        isFirstLoad3 = false;
                        mapView3(viewList.get(2));
                    }
                    tab03.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab02.setTextColor(Color.GRAY);
                    tab04.setTextColor(Color.GRAY);
                    break;
                
                case 3:
                    if (isFirstLoad4) {
                        isFirstLoad4 = false;
                        mapView4(viewList.get(3));
                    }
                    tab04.setTextColor(getResources().getColor(R.color.top_bar_color_02));
                    tab01.setTextColor(Color.GRAY);
                    tab02.setTextColor(Color.GRAY);
                    tab03.setTextColor(Color.GRAY);
                    break;
            }
            // Updated after the switch so the next animation starts from this tab.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            // fillAfter keeps the line at the new tab once the 100 ms slide ends, since the layout
            // margin never changes after initWidth.
            ivBottomLine.startAnimation(animation);
        }
        
        /**
         * Scroll progress is ignored; the underline moves only when a page is selected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
