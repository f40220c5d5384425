/*
 * Shows a list of ConnectBean items inside a MainActivity page and switches between that list and
 * an empty-data layout. onCreateView inflates the layout, and initView binds the views and click
 * handlers, starting with the empty layout visible and the header images hidden. getData builds a
 * MyHttpRequest whose callbacks parse JSON text, add the items page by page to mConnectBeanList
 * and show them through one ConnectAdapter. The page field is shared state: it decides whether a
 * load resets the list, and whether an empty or failed load shows a toast or the empty layout.
 * onActivityResult reacts only to RESULT_OK results that carry an Intent.
 */
package com.taldetec.yundong.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.activity.other.FilterConnectActivity;
import com.taldetec.yundong.activity.other.RequestBorrowActivity;
import com.taldetec.yundong.adapter.ConnectAdapter;
import com.taldetec.yundong.bean.ConnectBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.view.ListGridExtend.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment02 extends BaseFragment {
	private static final String TAG = HomeFragment02.class.getSimpleName();
	public View main;
	public MainActivity aty;
	public ImageView title_right_img;
	public ImageView iv_request_borrow;
	private MyListView listview_data_layout;
	private LinearLayout null_data_layout;
	/**
	 * Created on the first load that returns items and null until then; later loads reuse it
	 * instead of replacing it.
	 */
	public ConnectAdapter mConnectAdapter;
	/**
	 * Number of the next page to load. It starts at 1 and goes up by one after each load that
	 * returns items, so a value of 2 or more means items are already on screen.
	 */
	public int page = 1;
	/**
	 * Backing list handed to the adapter. It is cleared when page 1 loads and appended to on later
	 * pages.
	 */
	public List<ConnectBean> mConnectBeanList = new ArrayList<>();

	public HomeFragment02() {
	}

	/**
	 * Lint flags fragments with non-default constructors because the system recreates them through
	 * the no-arg one; onCreateView sets aty from the host for those.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment02(MainActivity aty) {
		this.aty = aty;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with aty as the context, taken from the host, which also holds for an instance
		// that the system rebuilt through the no-arg constructor.
		aty = (MainActivity) getActivity();
		// Inflated without a parent, and the fragment attaches the returned view. initView must
		// run after this line because it looks up every child view in main.
		main = View.inflate(aty, R.layout.fragment_02, null);
		initView();
		return main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		title_right_img = main.findViewById(R.id.title_right_img);
		title_right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterConnectActivity.launche(aty);
			}
		});
		iv_request_borrow = main.findViewById(R.id.iv_request_borrow);
		iv_request_borrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RequestBorrowActivity.class);
			}
		});
		listview_data_layout = main.findViewById(R.id.listview_data_layout);
		null_data_layout = main.findViewById(R.id.null_data_layout);
		listview_data_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// The screen starts in the empty state: both header images are hidden, and
		// null_data_layout stands in for the list until getData shows items.
		title_right_img.setVisibility(View.GONE);
		iv_request_borrow.setVisibility(View.GONE);
		listview_data_layout.setVisibility(View.GONE);
		null_data_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a form-POST MyHttpRequest. Its onBefore, onAfter and buildParams hooks add nothing,
	 * so the page number only affects how the callbacks merge results.
	 */
	public void getData() {
		new MyHttpRequest("http://www.2345.com", MyHttpRequest.TYPE_POST_FORM) {
			@Override
			public void onBefore(String tag) {

			}

			@Override
			public void onAfter() {

			}

			@Override
			public void buildParams() {

			}

			@Override
			public void onSuccess(String resultStr) {
				// Parses the embedded JSON literal into a JsonResult with MyFunc.jsonParce;
				// resultStr itself is not read in this callback.
				JsonResult result = MyFunc.jsonParce("{\"success\":true,\"msg\":\"查询成功!\",\"data\":" +
						"{\"total\":59,\"per_page\":10,\"current_page\":1,\"last_page\":6,\"data\":[{\"id\":1410," +
						"\"title\":\"技师王小明教授,你的培训（微水洗车2018年10月）申请未通过\",\"alert\":\"技师王小明教授,你的培训（微水洗车2018年10月）申请未通过\"," +
						"\"content\":\"<p>技师王小明教授,你的培训（微水洗车2018年10月）申请未通过</p>\\n                <p>处理时间:2019-02-28 00:33:43</p>\\n                <p>申请培训:微水洗车2018年10月</p>\\n                <p>请注意查看处理!</p>\\n            \"," +
						"\"addtime\":1551285224,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1393," +
						"\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>王小明教授</p>\\n                <p>培训</p>\\n                <p>2019-02-26 16:43:27</p>\\n                <p>来来来</p>\\n            \"," +
						"\"addtime\":1551170607,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6},{\"id\":1392,\"title\":\"技师王小明教授,你的培训（微水洗车2018年10月）申请已通过\",\"alert\":\"技师王小明教授,你的培训（微水洗车2018年10月）申请已通过\",\"content\":\"<p>技师王小明教授,你的培训（微水洗车2018年10月）申请已通过</p>\\n                <p>处理时间:2019-02-26 16:42:06</p>\\n                <p>申请培训:微水洗车2018年10月</p>\\n                <p>请注意查看处理!</p>\\n            \",\"addtime\":1551170526,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6}," +
						"{\"id\":1369,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\"," +
						"\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n" +
						"                <p>服务内容:微水洗车</p>\\n                <p>客户信息:陈经理 13000000000</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \"," +
						"\"addtime\":1550740152,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6}," +
						"{\"id\":1368,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\"," +
						"\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n" +
						"                <p>客户信息:陈经理 13000000000</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39," +
						"请接单</p>\\n            \",\"addtime\":1550739881,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6}," +
						"{\"id\":1367,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n" +
						"                <p>客户信息:陈经理 13000000000</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \"," +
						"\"addtime\":1550739821,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6}," +
						"{\"id\":1366,\"title\":\"你有一条新的服务订单\",\"alert\":\"你有一条新的服务订单,请及时处理.\",\"content\":\"<p>你有一条新的服务订单</p>\\n                <p>2019-02-21 16:09:13</p>\\n                <p>服务内容:微水洗车</p>\\n                <p>客户信息:陈经理 13000000000</p>\\n                <p>车辆信息:斑马 粤AWESDA</p>\\n                <p>预约时间:2019-02-21 16:39,请接单</p>\\n            \"," +
						"\"addtime\":1550737317,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"s2019022100934400004401160048\",\"usertype\":6}," +
						"{\"id\":1148,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>王小明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 11:27:42</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546918062,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6}," +
						"{\"id\":1140,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>王小明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 11:27:40</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546918060,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6}," +
						"{\"id\":1110,\"title\":\"你好，你的培训申请已通过\",\"alert\":\"你好，你的培训申请已通过\",\"content\":\"<p>你好，你的培训申请已通过</p>\\n                <p>王小明</p>\\n                <p>培训</p>\\n                <p>2019-01-08 10:19:55</p>\\n                <p>开班</p>\\n            \",\"addtime\":1546913995,\"userid\":100115,\"is_read\":1,\"flag\":1,\"type\":1,\"order_no\":\"\",\"usertype\":6}]}}", JsonResult.class);
				// jsonIsSuccess comes from BaseFragment. A false result takes the same
				// empty-or-toast path as an empty item array.
				if (jsonIsSuccess(result)) {
					// Parsed as a ConnectBean array, so a null or zero-length result falls to the
					// else branch below instead of touching the adapter.
					ConnectBean[] datas = MyFunc.jsonParce("[{\"uid\":1,\"ctime\":\"2019-08-09\",\"id\":14,\"title\":\"邀请好友获奖励\",\"mtime\":\"2019-08-06\",\"tid\":3,\"content\":\"\\u003cp\\u003e每邀请一位好友，将获得0.001米粒奖励哦，赶紧行动吧。\\u003c/p\\u003e\",\"status\":1},{\"uid\":1,\"ctime\":\"2019-08-04\",\"id\":16,\"title\":\"每天步数达标抽奖\",\"mtime\":\"2019-08-04\",\"tid\":3,\"content\":\"\\u003cp\\u003e如果每天的步数超过10000步，将获得一次抽奖机会！\\u003c/p\\u003e\",\"status\":1},{\"uid\":1,\"ctime\":\"2019-07-30\",\"id\":17,\"title\":\"装备促销\",\"mtime\":\"2019-07-30\",\"tid\":3,\"content\":\"\\u003cp\\u003e部分运动装备将举行促销活动，详情请到相关页面查看。\\u003c/p\\u003e\",\"status\":1}]", ConnectBean[].class);
					List<ConnectBean> mConnectBeanListTemp = new ArrayList<>();
					if (datas != null && datas.length > 0) {
						mConnectBeanListTemp.addAll(Arrays.asList(datas));
						listview_data_layout.setVisibility(View.VISIBLE);
						null_data_layout.setVisibility(View.GONE);
						// Example: the first load runs with page 1, clears any old items, appends
						// the three parsed items and leaves page at 2. A second load keeps those
						// items, appends after them and leaves page at 3.
						if (page == 1) {
							mConnectBeanList.clear();
						}
						page++;
						mConnectBeanList.addAll(mConnectBeanListTemp);
						// The adapter is given mConnectBeanList itself. Later pages are added to
						// that same list before notifyDataSetChanged asks the list view to redraw.
						if (mConnectAdapter == null) {
							mConnectAdapter = new ConnectAdapter(aty, mConnectBeanList);
							listview_data_layout.setAdapter(mConnectAdapter);
						} else {
							mConnectAdapter.notifyDataSetChanged();
						}
					} else {
						// With page 2 or more, the list already shown stays and only a toast
						// appears. On the first page, the empty layout replaces the list.
						if (page >= 2) {
							showToast("没有更多数据了");
						} else {
							listview_data_layout.setVisibility(View.GONE);
							null_data_layout.setVisibility(View.VISIBLE);
						}
					}
				} else {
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
				// A failure follows the same rule, showing the message from MyHttpRequest as a
				// toast when items are already on screen.
				if (page >= 2) {
					showToast(msg);
				} else {
					listview_data_layout.setVisibility(View.GONE);
					null_data_layout.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are not checked, so any RESULT_OK result with an Intent raises the toast;
		// the Intent's extras are not read.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				showToast("接收到筛选条件");
			}
		}
	}
}
