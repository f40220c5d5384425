/*
 * Shows the signed-in user's profile page: avatar, name, invite code, level, balance, activity
 * value and team count, plus a grid of shortcuts that open other screens or show a one-button
 * dialog. onCreateView inflates the layout, and initView finds and wires every view, then fills
 * them at once from the JSON string cached in preferences under "userAllData". Each onResume, and
 * each pull-down of the scroll view, calls loadUserInfo. That method fetches the profile,
 * overwrites the cached string with the response's "user" object, and redraws from the cache. The
 * views are only ever filled from that preference string, never straight from a response.
 */
package com.taldetec.yundong.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.activity.person.ExpandActivity;
import com.taldetec.yundong.activity.person.HelpListActivity;
import com.taldetec.yundong.activity.person.MiliListActivity;
import com.taldetec.yundong.activity.person.MyIdentityActivity;
import com.taldetec.yundong.activity.person.MyMessageActivity;
import com.taldetec.yundong.activity.person.MyTeamActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.activity.person.PersonInfoActivity;
import com.taldetec.yundong.activity.person.SetActivity;
import com.taldetec.yundong.activity.person.UserLevelActivity;
import com.taldetec.yundong.activity.person.VitalityListActivity;
import com.taldetec.yundong.activity.shop.EnterShopActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.ScreenUtil;
import com.zxing.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most tappable views share this fragment as their listener and are told apart by id in onClick;
 * the header, name and code views instead get their own anonymous listeners.
 */
public class HomeFragment05 extends BaseFragment implements View.OnClickListener {
	private final static String TAG = HomeFragment05.class.getSimpleName();

	public View main;

	/**
	 * Assigned by the one-argument constructor but overwritten in onCreateView; setImagePadding
	 * needs it for dp conversion, so it must be set before initView runs.
	 */
	public MainActivity aty;

	/**
	 * The system needs a public no-argument constructor to re-create a fragment after process
	 * death or a configuration change.
	 */
	public HomeFragment05() {
	}

	/**
	 * Lint's ValidFragment check is suppressed because this constructor takes an argument; its
	 * value is replaced in onCreateView anyway.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment05(MainActivity aty) {
		this.aty = aty;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates with aty as the context, taken from the host, so a fragment that the system
		// rebuilt through the empty constructor has it too.
		aty = (MainActivity) getActivity();
		main = View.inflate(aty, R.layout.fragment_05, null);
		// initView has to finish before the view is returned, because it ends by calling
		// initUserData, which writes into the views it has just found.
		initView();
		return main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means changes made on screens opened from here show up when
		// the user comes back.
		loadUserInfo();
	}
	
	/**
	 * 各种控件
	 */
	public PullToRefreshScrollView pull_refresh_scrollview;
	public ImageView iv_header, iv_person_scan, iv_person_robot, iv_person_love, iv_person_set;
	public TextView tv_name, tv_code,tv_total_mili_value,tv_level_value,tv_vitality_value,tv_team_value,
			tv_order_wait_pay,tv_order_wait_send,tv_order_wait_rece,tv_order_finish,tv_person_store_enter,
			tv_person_my_trade,tv_person_team,tv_person_identity,tv_person_expand,tv_person_mili,tv_person_event,
			tv_person_connect;
	public LinearLayout level_layout,total_mili_layout,vitality_layout,team_layout,layout_shop_order,layout_tool_help;

	/**
	 * 加载 控件 初始化 pull_refresh_scrollview
	 */
	private void initView() {
		// loadUserInfo's onAfter calls onRefreshComplete on this view, so it must be found before
		// the first onResume; onCreateView runs before onResume, so it is.
		pull_refresh_scrollview = main
				.findViewById(R.id.pull_refresh_scrollview);

		iv_header = main.findViewById(R.id.iv_header);
		tv_name = main.findViewById(R.id.tv_name);
		tv_code = main.findViewById(R.id.tv_code);
		iv_person_scan = main.findViewById(R.id.iv_person_scan);
		iv_person_robot = main.findViewById(R.id.iv_person_robot);
		iv_person_love = main.findViewById(R.id.iv_person_love);
		iv_person_set = main.findViewById(R.id.iv_person_set);

		level_layout = main.findViewById(R.id.level_layout);
		total_mili_layout = main.findViewById(R.id.total_mili_layout);
		vitality_layout = main.findViewById(R.id.vitality_layout);
		team_layout = main.findViewById(R.id.team_layout);

		tv_level_value = main.findViewById(R.id.tv_level_value);
		tv_total_mili_value = main.findViewById(R.id.tv_total_mili_value);
		tv_vitality_value = main.findViewById(R.id.tv_vitality_value);
		tv_team_value = main.findViewById(R.id.tv_team_value);

		layout_shop_order = main.findViewById(R.id.layout_shop_order);

		tv_order_wait_pay = main.findViewById(R.id.tv_order_wait_pay);
		tv_order_wait_send = main.findViewById(R.id.tv_order_wait_send);
		tv_order_wait_rece = main.findViewById(R.id.tv_order_wait_rece);
		tv_order_finish = main.findViewById(R.id.tv_order_finish);

		// Each order-status label gets its icon drawn above its text; the same is done below for
		// the tool shortcuts.
		setImagePadding(tv_order_wait_pay,R.drawable.icon_person_wait_pay);
		setImagePadding(tv_order_wait_send,R.drawable.icon_person_wait_send);
		setImagePadding(tv_order_wait_rece,R.drawable.icon_person_wait_rece);
		setImagePadding(tv_order_finish,R.drawable.icon_person_finish);

		layout_tool_help = main.findViewById(R.id.layout_tool_help);

		tv_person_store_enter = main.findViewById(R.id.tv_person_store_enter);
		tv_person_my_trade = main.findViewById(R.id.tv_person_my_trade);
		tv_person_team = main.findViewById(R.id.tv_person_team);
		tv_person_identity = main.findViewById(R.id.tv_person_identity);
		tv_person_expand = main.findViewById(R.id.tv_person_expand);
		tv_person_mili = main.findViewById(R.id.tv_person_mili);
		tv_person_event = main.findViewById(R.id.tv_person_event);
		tv_person_connect = main.findViewById(R.id.tv_person_connect);

		/**
		 *  把图片设置在TextView的上边
		 */
		setImagePadding(tv_person_store_enter,R.drawable.icon_person_store_enter);
		setImagePadding(tv_person_my_trade,R.drawable.icon_person_my_trade);
		setImagePadding(tv_person_team,R.drawable.icon_person_team);
		setImagePadding(tv_person_identity,R.drawable.icon_person_identity);
		setImagePadding(tv_person_expand,R.drawable.icon_person_expand);
		setImagePadding(tv_person_mili,R.drawable.icon_person_mili);
		setImagePadding(tv_person_event,R.drawable.icon_person_event);
		setImagePadding(tv_person_connect,R.drawable.icon_person_connect);

		iv_person_scan.setOnClickListener(this);
		iv_person_robot.setOnClickListener(this);
		iv_person_love.setOnClickListener(this);
		iv_person_set.setOnClickListener(this);

		level_layout.setOnClickListener(this);
		total_mili_layout.setOnClickListener(this);
		vitality_layout.setOnClickListener(this);
		team_layout.setOnClickListener(this);

		layout_shop_order.setOnClickListener(this);

		tv_order_wait_pay.setOnClickListener(this);
		tv_order_wait_send.setOnClickListener(this);
		tv_order_wait_rece.setOnClickListener(this);
		tv_order_finish.setOnClickListener(this);

		layout_tool_help.setOnClickListener(this);

		tv_person_store_enter.setOnClickListener(this);
		tv_person_my_trade.setOnClickListener(this);
		tv_person_team.setOnClickListener(this);
		tv_person_identity.setOnClickListener(this);
		tv_person_expand.setOnClickListener(this);
		tv_person_mili.setOnClickListener(this);
		tv_person_event.setOnClickListener(this);
		tv_person_connect.setOnClickListener(this);

		// The header, name and invite-code views all open the same profile screen.
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(PersonInfoActivity.class);
			}
		});
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(PersonInfoActivity.class);
			}
		});
		tv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(PersonInfoActivity.class);
			}
		});

		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				if (refreshView.isHeaderShown()) {
					loadUserInfo();
				}
			}
		});

		// Filling from the cache here lets the screen show the last saved values before any
		// network reply arrives.
		initUserData();
	}

	public void setImagePadding(TextView textview,int drawable){
		Drawable drawableNew = getResources().getDrawable(drawable);
		// setCompoundDrawables draws a drawable at its current bounds, so without this call the
		// icon would have no size; here it is a 30 dp square converted through ScreenUtil.dipToPx.
		drawableNew.setBounds(0, 0, ScreenUtil.dipToPx(aty, 30.0F), ScreenUtil.dipToPx(aty, 30.0F));
		// Arguments are left, top, right, bottom; only the top slot is filled, so any other
		// compound drawables on the TextView are cleared.
		textview.setCompoundDrawables(null, drawableNew, null, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 存储用户详细信息
	 */
	public PersonInfoBean mPersonInfoBean;

	/**
	 * Builds a GET request to MyUrl.GETPERSONINFO with overridden callbacks; nothing is returned,
	 * and results arrive only through onSuccess, onFailure and onAfter below.
	 */
	public void loadUserInfo() {
		new MyHttpRequest(MyUrl.GETPERSONINFO, MyHttpRequest.TYPE_GET){
			@Override
			public void onBefore(String tag) {
				super.onBefore(tag);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// Stops the pull-to-refresh indicator; this also runs when the load came from
				// onResume with no pull in progress.
				pull_refresh_scrollview.onRefreshComplete();
			}

			@Override
			public void onSuccess(String result) {
				JsonResult jr = MyFunc.jsonParce(result, JsonResult.class);
				if (jsonIsSuccess(jr)){
					try {
						// jr.data must itself be a JSON object; only its "user" member is cached
						// as a raw string. If data is not valid JSON or lacks "user", the
						// exception is printed and the old cache is left in place.
						JSONObject object = new JSONObject(jr.data);
						PrefereUtil.putString("userAllData", object.getString("user"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 用保存的数据刷新界面
					initUserData();
				}else{
					// On a non-success result a message is shown, with the string resource passed
					// as the fallback text; the cache and views stay unchanged.
					jsonShowMsg(jr, R.string.result_false_but_msg_is_null);
				}
			}

			@Override
			public void onFailure(String msg) {
				// Network or request failures only show a toast; views keep whatever they
				// displayed before.
				showToast(msg);
			}

			@Override
			public void buildParams() {
				LoginBean mLoginBean = LoginUtils.getLoginBean();
				// account and tenantId are sent only when the stored account is non-empty;
				// otherwise the request goes out without either parameter.
				if (!TextUtils.isEmpty(mLoginBean.account)) {
					addParam("account", mLoginBean.account);
					addParam("tenantId", mLoginBean.tenant_id);
				}
			}
		};
	}

	/**
	 * Reads only the preference string, so it gives the same result whether it is called from
	 * initView or after a successful load.
	 */
	private void initUserData(){
		/**
		 * 初始化用户信息
		 */
		mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);

		// When the parse yields null, for example because nothing has been cached yet, every view
		// is left as it is.
		if (mPersonInfoBean != null) {
			// The avatar is loaded from the bean's URL field, with the default drawable passed as
			// the placeholder image.
			MyFunc.displayImage(mPersonInfoBean.avatar, iv_header,R.drawable.default_user_bg_man);
			tv_name.setText(mPersonInfoBean.nickName);
			// The invite code is shown after a fixed label prefix.
			tv_code.setText("邀请码："+mPersonInfoBean.usercode);

			// The numeric vipLevels value is turned into display text by
			// IntegerStatusTransformUtil rather than shown as a number.
			tv_level_value.setText(IntegerStatusTransformUtil.getUserLevelByInt(mPersonInfoBean.vipLevels));
			// money and active go through different FormatUtil helpers, so each one's decimal
			// formatting can be changed on its own.
			tv_total_mili_value.setText(FormatUtil.retainFourPlaces(mPersonInfoBean.money));
			tv_vitality_value.setText(FormatUtil.retainTwoPlaces(mPersonInfoBean.active));
			tv_team_value.setText(mPersonInfoBean.teamNum);
		}
	}

	/**
	 * 普通的点击事件
	 */

	@Override
	public void onClick(View v) {
		// Ids not listed fall through to the default case and do nothing. MyTeamActivity can be
		// reached from both team_layout and tv_person_team. The favourites icon, the shop-order
		// row, the four order-status labels, tv_person_mili and tv_person_connect only show the
		// same placeholder dialog text.
		switch (v.getId()) {
			case R.id.iv_person_scan: //扫一扫
				// Opens the barcode-scanning activity.
				openActivity(CaptureActivity.class);
				break;

			case R.id.iv_person_robot://个人信息
				openActivity(PersonInfoActivity.class);
				break;

			case R.id.iv_person_love://收藏
				showDialogOneButton("敬请期待");
				break;

			case R.id.iv_person_set://设置
				openActivity(SetActivity.class);
				break;

			case R.id.level_layout://用户等级
				openActivity(UserLevelActivity.class);
				break;

			case R.id.total_mili_layout://总米立
				openActivity(MiliListActivity.class);
				break;

			case R.id.vitality_layout://总活跃值
				openActivity(VitalityListActivity.class);
				break;

			case R.id.team_layout://总团队
				openActivity(MyTeamActivity.class);
				break;

			case R.id.layout_shop_order://商城订单
				showDialogOneButton("敬请期待");
				break;

			case R.id.tv_order_wait_pay:
				showDialogOneButton("敬请期待");
				break;

			case R.id.tv_order_wait_send:
				showDialogOneButton("敬请期待");
				break;

			case R.id.tv_order_wait_rece:
				showDialogOneButton("敬请期待");
				break;

			case R.id.tv_order_finish:
				showDialogOneButton("敬请期待");
				break;

			case R.id.layout_tool_help:
				// Unlike the other rows in this section, the help row is a LinearLayout, not a
				// TextView with an icon.
				openActivity(HelpListActivity.class);
				break;

			case R.id.tv_person_store_enter:
				openActivity(EnterShopActivity.class);
				break;

			case R.id.tv_person_my_trade:
				openActivity(MyTradeRecordActivity.class);
				break;

			case R.id.tv_person_team:
				openActivity(MyTeamActivity.class);
				break;

			case R.id.tv_person_identity:
				openActivity(MyIdentityActivity.class);
				break;

			case R.id.tv_person_expand:
				openActivity(ExpandActivity.class);
				break;

			case R.id.tv_person_mili:
				showDialogOneButton("敬请期待");
				break;

			case R.id.tv_person_event:
				openActivity(MyMessageActivity.class);
				break;

			case R.id.tv_person_connect:
				showDialogOneButton("敬请期待");
				break;

			default:
				break;
		}
	}
}
