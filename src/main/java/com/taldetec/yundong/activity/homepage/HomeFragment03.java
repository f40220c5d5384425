/*
 * Shows a trading statistics header above two swipeable pages of trade order lists, each with a
 * search filter, pull-to-refresh paging and a publish button. onCreateView inflates the layout and
 * initView binds the header. initWidth then computes the tab underline geometry, and initViewPager
 * inflates both pages and wires them through mapView1 and mapView2. Each resume calls
 * loadStatInfo, which fills the header and caches mBuySellStatBean; both publish buttons need that
 * bean. Each page keeps its own page counter, list and adapter, filled by getData01 or getData02
 * with type 1 or 2. initPopView supplies the dropdown that switches a page between phone and price
 * filtering.
 */
package com.taldetec.yundong.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bubble.popupwindow.BubblePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.adapter.MyViewAdapter;
import com.taldetec.yundong.adapter.PopWindowFunctionSelectAdapter;
import com.taldetec.yundong.adapter.TradeOrderListAdapter01;
import com.taldetec.yundong.adapter.TradeOrderListAdapter02;
import com.taldetec.yundong.bean.BuySellStatBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.dialog.PublishBuyDialog;
import com.taldetec.yundong.dialog.PublishSellDialog;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PopWindowFunctionUtils;
import com.taldetec.yundong.util.ScreenUtil;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment03 extends BaseFragment {
	private final static String TAG = HomeFragment03.class.getSimpleName();

	/**
	 * Set by the constructor and set again from getActivity() in onCreateView, so the no-argument
	 * constructor path also ends up with an activity reference.
	 */
	public MainActivity aty;
	public View main;
	// 最低，最高，当前，交易量
	public TextView tv_history_lowest, tv_history_highest, tv_current_value, tv_trade_count;
	public TextView tv_current_buy, tv_up_down_range;

	// 数据tab layout
	public LinearLayout tab_layout;
	public TextView tab01, tab02;

	// 下标线
	// ImageView一大一小代表每一个tab所对应中间的位置
	public ImageView ivBottomLine;
	/**
	 * Index of the selected page, 0 or 1; it is the start point of each underline animation and is
	 * updated only in onPageSelected.
	 */
	public int currIndex = 0;
	// 下标线的宽度
	public int bottomLineWidth;
	// 下标线的左边距
	public int offset = 0;
	/**
	 * Half the screen width in pixels, one slot per tab; the underline for page n is shifted by n
	 * * eachWidth from its left margin.
	 */
	public int eachWidth;

	// 查询等view pager布局代表的地方
	public ViewPager view_pager;
	/**
	 * Holds the two inflated page roots; list order matches the tab indices used by
	 * MyOnClickListener.
	 */
	public ArrayList<View> viewList;

	public RelativeLayout layout_select_type_01;
	public TextView tv_select_type_01;
	public ImageView iv_select_01;
	public EditText et_input_search_phone_01;
	public LinearLayout layout_input_search_price_01;
	public EditText et_input_search_price_low_01, et_input_search_price_high_01;
	public ImageView iv_search_01;

	public PullToRefreshScrollView pull_refresh_scrollview_01;
	public MyListView listview_data_layout_01;
	public LinearLayout null_data_layout_01;
	public Button btn_publish_option_01;

	// 下拉弹出框
	private BubblePopupWindow popView;

	// 卖方
	public RelativeLayout layout_select_type_02;
	public TextView tv_select_type_02;
	public ImageView iv_select_02;
	public EditText et_input_search_phone_02;
	public LinearLayout layout_input_search_price_02;
	public EditText et_input_search_price_low_02, et_input_search_price_high_02;
	public ImageView iv_search_02;

	public PullToRefreshScrollView pull_refresh_scrollview_02;
	public MyListView listview_data_layout_02;
	public LinearLayout null_data_layout_02;
	public Button btn_publish_option_02;

	/**
	 * Android recreates fragments through the no-argument constructor, so an activity passed here
	 * is lost on recreation; onCreateView reassigns aty for that reason.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment03(MainActivity aty) {
		this.aty = aty;
	}

	public HomeFragment03() {}

	/**
	 * Every view field is bound from here, so the fields are null until this runs; the layout is
	 * inflated without a parent container.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aty = (MainActivity) getActivity();
		main = View.inflate(aty, R.layout.fragment_03, null);
		initView();
		return main;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Refetches the statistics on every resume, which keeps the header and mBuySellStatBean
	 * current.
	 */
	public void onResume() {
		super.onResume();
		loadStatInfo();
	}

	/**
	 * initWidth must run before initViewPager because the first underline animation there uses
	 * eachWidth.
	 */
	private void initView() {
		tv_history_lowest = main.findViewById(R.id.tv_history_lowest);
		tv_history_highest = main.findViewById(R.id.tv_history_highest);
		tv_current_value = main.findViewById(R.id.tv_current_value);
		tv_trade_count = main.findViewById(R.id.tv_trade_count);

		tv_current_buy = main.findViewById(R.id.tv_current_buy);
		tv_up_down_range = main.findViewById(R.id.tv_up_down_range);

		tab_layout = main.findViewById(R.id.tab_layout);
		tab01 = main.findViewById(R.id.tab01);
		tab02 = main.findViewById(R.id.tab02);
		view_pager = main.findViewById(R.id.view_pager);

		initWidth();
		initViewPager();
	}

	/**
	 * Example: a 1080 px screen with a 60 px line gives eachWidth 540 and offset (540 - 60) / 2 =
	 * 240, which centres the line under the first tab. This needs a fixed pixel width in the
	 * layout, because MATCH_PARENT or WRAP_CONTENT read back here as negative constants.
	 */
	private void initWidth() {
		ivBottomLine = main.findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		int screenW = dmDisplayMetrics.widthPixels;
		eachWidth = (int) (screenW / 2.0);

		offset = (eachWidth - bottomLineWidth) / 2;
		// The cast requires the underline's parent to be a LinearLayout, or a ClassCastException
		// follows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBottomLine.getLayoutParams();
		params.leftMargin = offset;
		params.rightMargin = 0;
		ivBottomLine.setLayoutParams(params);
	}

	private void initViewPager() {
		tab01.setOnClickListener(new MyOnClickListener(0));
		tab02.setOnClickListener(new MyOnClickListener(1));
		tab01.setTextColor(getResources().getColor(R.color.top_bar_color_02));
		tab02.setTextColor(Color.GRAY);

		// Start and end are the same point, so this only pins the line at the current tab; with
		// currIndex 0 it stays at the left margin set in initWidth.
		Animation animation = new TranslateAnimation(currIndex * eachWidth, currIndex * eachWidth, 0, 0);
		animation.setFillAfter(true);// True:设置图片停在动画结束位置
		animation.setDuration(100);
		ivBottomLine.startAnimation(animation);
		viewList = new ArrayList<View>();

		View view1 = View.inflate(aty, R.layout.frag03_tab_01, null);
		View view2 = View.inflate(aty, R.layout.frag03_tab_02, null);

		mapView1(view1);
		mapView2(view2);
		viewList.add(view1);
		viewList.add(view2);

		view_pager.setAdapter(new MyViewAdapter(viewList));
		view_pager.setCurrentItem(currIndex);
		// With two pages the limit is 1, so neither page is destroyed and the views bound in
		// mapView1 and mapView2 keep their state.
		view_pager.setOffscreenPageLimit(viewList.size() - 1);
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Both page layouts reuse the same ids, so each lookup is scoped to view1 and stored in the
	 * _01 fields.
	 */
	private void mapView1(View view1) {
		layout_select_type_01 = view1.findViewById(R.id.layout_select_type);
		tv_select_type_01 = view1.findViewById(R.id.tv_select_type);
		iv_select_01 = view1.findViewById(R.id.iv_select);
		et_input_search_phone_01 = view1.findViewById(R.id.et_input_search_phone);
		layout_input_search_price_01 = view1.findViewById(R.id.layout_input_search_price);
		et_input_search_price_low_01 = view1.findViewById(R.id.et_input_search_price_low);
		et_input_search_price_high_01 = view1.findViewById(R.id.et_input_search_price_high);
		iv_search_01 = view1.findViewById(R.id.iv_search);

		// Flips the arrow up and opens the filter dropdown anchored on the arrow; the popup's
		// dismiss listener flips it back down.
		layout_select_type_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_select_01.setImageResource(R.drawable.arrow_up);
				initPopView(iv_select_01,iv_select_01, tv_select_type_01, et_input_search_phone_01,
						layout_input_search_price_01, PopWindowFunctionUtils.getSelectType(
								tv_select_type_01,aty));
			}
		});

		// Resets to page 1 so the result replaces the list rather than appending; the progress
		// dialog shown here is closed in getData01's onAfter.
		iv_search_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCommitProgress("正在连接","");
				page_01 = 1;
				getData01();
			}
		});

		pull_refresh_scrollview_01 = view1.findViewById(R.id.pull_refresh_scrollview);
		listview_data_layout_01 = view1.findViewById(R.id.listview_data_layout);
		null_data_layout_01 = view1.findViewById(R.id.null_data_layout);
		btn_publish_option_01 = view1.findViewById(R.id.btn_publish_option);
		btn_publish_option_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs the statistics from loadStatInfo, and the bean stays null until
				// a successful statistics response has been parsed.
				if (mBuySellStatBean == null) {
					showDialogOneButton(getString(R.string.request_data_is_null_need_refresh_ui));
				} else {
					PublishBuyDialog mPublishBuyDialog = new PublishBuyDialog(aty, mBuySellStatBean);
					mPublishBuyDialog.setCanceledOnTouchOutside(false);
					mPublishBuyDialog.show();

				}
			}
		});

		// Pulling down restarts at page 1 and also refreshes the header. Pulling up requests
		// page_01 as it stands, which is already the next page because it is incremented after
		// each non-empty load.
		pull_refresh_scrollview_01.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshView.isHeaderShown()) {
					page_01 = 1;
					//下拉刷新获取数据
					getData01();
					//获取购销情况统计数据
					loadStatInfo();
				} else {
					getData01();
				}
			}
		});
		// === == 定时器
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms after setup; the second post below forces onRefreshComplete at 9000
				// ms, so the refreshing state ends by then even if getData01's onAfter has not
				// run.
				pull_refresh_scrollview_01.setRefreshing();
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_refresh_scrollview_01.onRefreshComplete();
			}
		}, 9000);
	}

	/**
	 * Shared by the header and by both publish buttons; it is replaced on each successful
	 * statistics load.
	 */
	public BuySellStatBean mBuySellStatBean;
	/**
	 * Sends no parameters. On a successful envelope it parses the data into the bean and writes
	 * six header fields; a non-success envelope shows its message, and a network failure is
	 * ignored.
	 */
	public void loadStatInfo() {
		new MyHttpRequest(MyUrl.GETBUYSELLSTAT, MyHttpRequest.TYPE_POST_FORM) {
			@Override
			public void buildParams() {}

			@Override
			public void onSuccess(String resultStr) {
				// Parsing happens in two steps: first the generic envelope, then its data string
				// into the specific bean.
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				if (jsonIsSuccess(result)) {
					mBuySellStatBean = MyFunc.jsonParce(result.data, BuySellStatBean.class);
					if (mBuySellStatBean != null) {
						tv_history_lowest.setText(mBuySellStatBean.historyLow);
						tv_history_highest.setText(mBuySellStatBean.histroyHeight);
						tv_current_value.setText(mBuySellStatBean.current);
						tv_trade_count.setText(mBuySellStatBean.volume);
						
						tv_current_buy.setText(mBuySellStatBean.currentBuyOrder);
						// The rise/fall value gets a percent sign appended, so "2.5" is shown as
						// "2.5%".
						tv_up_down_range.setText(mBuySellStatBean.riseAndFall+"%");
					}
				} else {
					jsonShowMsg(result, R.string.result_false_but_msg_is_null);
				}
			}
			
			@Override
			public void onFailure(String msg) {}
		};
	}

	/**
	 * The next page to request, starting at 1; it advances only after a non-empty page, so after
	 * the first load it is 2.
	 */
	public int page_01 = 1;
	/**
	 * The adapter holds this same list object. That is why page 1 clears it in place instead of
	 * assigning a new list; later changes are published through notifyDataSetChanged.
	 */
	public List<TradeOrderBean> mTradeOrderList_01 = new ArrayList<TradeOrderBean>();
	public TradeOrderListAdapter01 mTradeOrderListAdapter_01;
	private void getData01() {
		new MyHttpRequest(MyUrl.GETBUYSELLLIST, MyHttpRequest.TYPE_POST_FORM) {
			@Override
			public void buildParams() {
				// Type 1 marks this page's orders; getData02 sends 2 for the other page.
				addParam("type", 1);
				// The filter is chosen by the selector label: text containing "手机" sends mobile,
				// and anything else sends the price bounds. Empty inputs are left out entirely.
				if (tv_select_type_01.getText().toString().contains("手机")) {
					if (!TextUtils.isEmpty(et_input_search_phone_01.getText().toString())) {
						addParam("mobile", et_input_search_phone_01.getText().toString());
					}
				} else {
					if (!TextUtils.isEmpty(et_input_search_price_low_01.getText().toString())) {
						addParam("priceMin", et_input_search_price_low_01.getText().toString());
					}
					if (!TextUtils.isEmpty(et_input_search_price_high_01.getText().toString())) {
						addParam("priceMax", et_input_search_price_high_01.getText().toString());
					}
				}
				// Requests pages of 10 records, numbered from page_01.
				addParam("current", page_01);
				addParam("size", 10);
			}

			@Override
			public void onBefore(String tag) {}

			// Closes the progress dialog opened by the search button and ends the pull-to-refresh
			// animation.
			@Override
			public void onAfter() {
				hideCommitProgress();
				pull_refresh_scrollview_01.onRefreshComplete();
			}

			@Override
			public void onSuccess(String resultStr) {
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				if (jsonIsSuccess(result)) {
					try {
						// The data field must be a JSON object string with a "records" entry; if
						// that key is missing, a JSONException goes to the catch below.
						TradeOrderBean[] datas = MyFunc.jsonParce(
								new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
						List<TradeOrderBean> mTradeOrderTemp = new ArrayList<TradeOrderBean>();
						if (datas != null && datas.length > 0) {
							mTradeOrderTemp.addAll(Arrays.asList(datas));
							listview_data_layout_01.setVisibility(View.VISIBLE);
							null_data_layout_01.setVisibility(View.GONE);
							// Trace: a pull down sets page 1, which clears the list, adds 10 rows
							// and moves to 2. A pull up then sends current=2, appends and moves to
							// 3. An empty page 3 only toasts, and the list stays.
							if (page_01 == 1) {
								mTradeOrderList_01.clear();
							}
							page_01++;
							mTradeOrderList_01.addAll(mTradeOrderTemp);
							// ============adapter============
							if (mTradeOrderListAdapter_01 == null) {
								mTradeOrderListAdapter_01 = new TradeOrderListAdapter01(aty, mTradeOrderList_01);
								listview_data_layout_01.setAdapter(mTradeOrderListAdapter_01);
							} else {
								mTradeOrderListAdapter_01.notifyDataSetChanged();
							}
						} else {
							// page_01 >= 2 means earlier rows are on screen, so they are kept and
							// a toast is shown; otherwise the empty-state layout replaces the
							// list.
							if (page_01 >= 2) {
								showToast("没有更多数据了");
							} else {
								listview_data_layout_01.setVisibility(View.GONE);
								null_data_layout_01.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						// A parse error shows the empty-state layout even when earlier pages had
						// been loaded.
						e.printStackTrace();
						showToast(R.string.toast_json_exception);

						listview_data_layout_01.setVisibility(View.GONE);
						null_data_layout_01.setVisibility(View.VISIBLE);
					}
				} else {
					// A non-success envelope is handled like an empty page.
					if (page_01 >= 2) {
						showToast("没有更多数据了");
					} else {
						listview_data_layout_01.setVisibility(View.GONE);
						null_data_layout_01.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// The page counter is unchanged here, so the next pull up asks for the same page
				// again.
				if (page_01 >= 2) {
					showToast(msg);
				} else {
					listview_data_layout_01.setVisibility(View.GONE);
					null_data_layout_01.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Mirrors mapView1 for the second page, with its own _02 fields, type 2 requests and the sell
	 * publish dialog.
	 */
	private void mapView2(View view2) {
		layout_select_type_02 = view2.findViewById(R.id.layout_select_type);
		tv_select_type_02 = view2.findViewById(R.id.tv_select_type);
		iv_select_02 = view2.findViewById(R.id.iv_select);
		et_input_search_phone_02 = view2.findViewById(R.id.et_input_search_phone);
		layout_input_search_price_02 = view2.findViewById(R.id.layout_input_search_price);
		et_input_search_price_low_02 = view2.findViewById(R.id.et_input_search_price_low);
		et_input_search_price_high_02 = view2.findViewById(R.id.et_input_search_price_high);
		iv_search_02 = view2.findViewById(R.id.iv_search);

		layout_select_type_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_select_02.setImageResource(R.drawable.arrow_up);
				initPopView(iv_select_02, iv_select_02,tv_select_type_02, et_input_search_phone_02,
						layout_input_search_price_02, PopWindowFunctionUtils.getSelectType(
								tv_select_type_02,aty));
			}
		});

		iv_search_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCommitProgress("正在连接","");
				page_02 = 1;
				getData02();
			}
		});

		pull_refresh_scrollview_02 = view2.findViewById(R.id.pull_refresh_scrollview);
		listview_data_layout_02 = view2.findViewById(R.id.listview_data_layout);
		null_data_layout_02 = view2.findViewById(R.id.null_data_layout);
		btn_publish_option_02 = view2.findViewById(R.id.btn_publish_option);
		btn_publish_option_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBuySellStatBean == null) {
					showDialogOneButton(getString(R.string.request_data_is_null_need_refresh_ui));
				} else {
					// Same null check as page one, but this opens the sell dialog with the cached
					// statistics.
					PublishSellDialog mPublishSellDialog = new PublishSellDialog(aty, mBuySellStatBean);
					mPublishSellDialog.setCanceledOnTouchOutside(false);
					mPublishSellDialog.show();
				}
			}
		});

		// Same paging rules as page one, applied to page_02.
		pull_refresh_scrollview_02.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshView.isHeaderShown()) {
					page_02 = 1;
					getData02();
					loadStatInfo();
				} else {
					getData02();
				}
			}
		});
		// === == 定时器
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same 500 ms start and 9000 ms forced completion as page one.
				pull_refresh_scrollview_02.setRefreshing();
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_refresh_scrollview_02.onRefreshComplete();
			}
		}, 9000);
	}

	/**
	 * Independent of page_01, so paging one tab never shifts the other.
	 */
	public int page_02 = 1;
	public List<TradeOrderBean> mTradeOrderList_02 = new ArrayList<TradeOrderBean>();
	public TradeOrderListAdapter02 mTradeOrderListAdapter_02;
	private void getData02() {
		new MyHttpRequest(MyUrl.GETBUYSELLLIST, MyHttpRequest.TYPE_POST_FORM) {
			@Override
			public void buildParams() {
				// Type 2 separates this page's orders from the type 1 list.
				addParam("type", 2);
				if (tv_select_type_02.getText().toString().contains("手机")) {
					if (!TextUtils.isEmpty(et_input_search_phone_02.getText().toString())) {
						addParam("mobile", et_input_search_phone_02.getText().toString());
					}
				} else {
					if (!TextUtils.isEmpty(et_input_search_price_low_02.getText().toString())) {
						addParam("priceMin", et_input_search_price_low_02.getText().toString());
					}
					if (!TextUtils.isEmpty(et_input_search_price_high_02.getText().toString())) {
						addParam("priceMax", et_input_search_price_high_02.getText().toString());
					}
				}
				addParam("current", page_02);
				addParam("size", 10);
			}

			@Override
			public void onBefore(String tag) {}

			@Override
			public void onAfter() {
				hideCommitProgress();
				pull_refresh_scrollview_02.onRefreshComplete();
			}

			@Override
			public void onSuccess(String resultStr) {
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				if (jsonIsSuccess(result)) {
					try {
						TradeOrderBean[] datas = MyFunc.jsonParce(
								new JSONObject(result.data).getString("records"), TradeOrderBean[].class);
						List<TradeOrderBean> mTradeOrderTemp = new ArrayList<TradeOrderBean>();
						if (datas != null && datas.length > 0) {
							mTradeOrderTemp.addAll(Arrays.asList(datas));
							listview_data_layout_02.setVisibility(View.VISIBLE);
							null_data_layout_02.setVisibility(View.GONE);
							if (page_02 == 1) {
								mTradeOrderList_02.clear();
							}
							page_02++;
							mTradeOrderList_02.addAll(mTradeOrderTemp);
							// ============adapter============
							if (mTradeOrderListAdapter_02 == null) {
								mTradeOrderListAdapter_02 = new TradeOrderListAdapter02(aty, mTradeOrderList_02);
								listview_data_layout_02.setAdapter(mTradeOrderListAdapter_02);
							} else {
								mTradeOrderListAdapter_02.notifyDataSetChanged();
							}
						} else {
							if (page_02 >= 2) {
								showToast("没有更多数据了");
							} else {
								listview_data_layout_02.setVisibility(View.GONE);
								null_data_layout_02.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(R.string.toast_json_exception);

						listview_data_layout_02.setVisibility(View.GONE);
						null_data_layout_02.setVisibility(View.VISIBLE);
					}
				} else {
					if (page_02 >= 2) {
						showToast("没有更多数据了");
					} else {
						listview_data_layout_02.setVisibility(View.GONE);
						null_data_layout_02.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (page_02 >= 2) {
					showToast(msg);
				} else {
					listview_data_layout_02.setVisibility(View.GONE);
					null_data_layout_02.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Builds a 120 dp wide ListView inside a bubble popup. Both callers pass the arrow image as
	 * the anchor view and as iv_select. Each map in list must carry a "name" entry, which becomes
	 * the selector label.
	 */
	private void initPopView(final View view, final ImageView iv_select, final TextView tv_select_type,
			final EditText et_input_search_phone, final LinearLayout layout_input_search_price,
			final List<HashMap<String, Object>> list) {
		PopWindowFunctionSelectAdapter dropDownAdapter = new PopWindowFunctionSelectAdapter(aty, list);
		int listViewWidthPx = ScreenUtil.dipToPx(aty, 120);
		ListView listView = new ListView(aty);
		listView.setBackground(getResources().getDrawable(R.drawable.corner_white_bg_10_radius_shadow));
		// Light grey dividers 2 px high, with a fully transparent cache colour hint.
		listView.setDivider(new ColorDrawable(Color.parseColor("#ededed")));
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setDividerHeight(2);
		listView.setLayoutParams(new LinearLayout.LayoutParams(listViewWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(dropDownAdapter);

		// ListView的item的事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first fires the dismiss listener, which turns the arrow back down
				// before the label changes.
				popView.dismiss();
				// toString() on get("name") throws a NullPointerException if an entry has no
				// "name" key.
				tv_select_type.setText(list.get(position).get("name").toString());

				// Uses the same "手机" test as getData01 and getData02, so the visible input always
				// matches the parameters sent.
				if (tv_select_type.getText().toString().contains("手机")) {
					et_input_search_phone.setVisibility(View.VISIBLE);
					layout_input_search_price.setVisibility(View.GONE);
				} else {
					et_input_search_phone.setVisibility(View.GONE);
					layout_input_search_price.setVisibility(View.VISIBLE);
				}
			}
		});

		// Only the latest popup is kept in popView, so one still showing is dismissed before the
		// field is overwritten.
		if (popView != null && popView.isShowing()) {
			popView.dismiss();
		}
		popView = new BubblePopupWindow(aty);
		popView.setParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popView.setBubbleView(listView, false);
		// Focusable plus outside-touchable lets a tap outside close the popup, which also runs the
		// arrow reset below.
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_select.setImageResource(R.drawable.arrow_down);
			}
		});

		// If dipToPx scales by a density of 2.0, the second offset is -240 + 54 = -186 px and the
		// third is -60 px.
		popView.showDown(view, 0, -listViewWidthPx+ScreenUtil.dipToPx(aty, 27), -ScreenUtil.dipToPx(aty, 30));
	}

	/**
	 * Only delegates to the superclass; this fragment handles no results itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A tab tap only changes the page. The colour change and underline movement happen in
	 * onPageSelected, so taps and swipes share one path.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			view_pager.setCurrentItem(index);
		}
	};

	/**
	 * Moves the underline and recolours the tabs whenever a page becomes selected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		public void onPageScrollStateChanged(int arg0) {}

		public void onPageSelected(int position) {
			// Example on a 1080 px screen: moving from page 0 to 1 translates from 0 to 540 px,
			// relative to the 240 px margin. The start uses the old currIndex, so the animation
			// must be built before currIndex is updated.
			Animation animation = new TranslateAnimation(currIndex * eachWidth, eachWidth * position, 0, 0);
			switch (position) {
			case 0:
				tab01.setTextColor(getResources().getColor(R.color.top_bar_color_02));
				tab02.setTextColor(Color.GRAY);
				break;
			case 1:
				tab02.setTextColor(getResources().getColor(R.color.top_bar_color_02));
				tab01.setTextColor(Color.GRAY);
				break;
			default:
				break;
			}
			currIndex = position;
			// A TranslateAnimation does not move the view's layout position, so fill-after is what
			// keeps the line under the new tab once the animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			ivBottomLine.startAnimation(animation);
		}
	}
}

/**上面的统计数据下面是两个tab标签，选中tab会出现一个下划线，中间的区域采用的是ViewPager控件，实现动态选择选项卡中的具体的展示区域。
 * 另外隐藏区域就是PopupWindow弹出框，可以下拉选中数据，实现输入查询。*/
