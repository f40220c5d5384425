/*
 * Form that either creates a delivery address or edits the AddressBean passed as a Serializable
 * extra; launche packs that extra. initView picks the mode by whether the bean is present,
 * prefills the fields, and seeds the region wheel. onAddressChange writes the chosen region back
 * as "province,city,district". On save, onClick checks the fields in order, then posts to the same
 * endpoint with or without the old id, and closes the screen only when the JSON result reports
 * success.
 */
package com.taldetec.yundong.activity.person;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.AddressBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.view.wheelview.WheelUtil;
import com.taldetec.yundong.view.wheelview.view.ChooseAddressWheel;
import com.taldetec.yundong.view.wheelview.view.listener.OnAddressChangeListener;

/**
 * 新增地址
 */
public class AddAddressActivity extends SwipeBackActivity implements View.OnClickListener, OnAddressChangeListener {

	private TextView tv_choose_address;
	private TextView tv_save;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_detail_address;

	private ChooseAddressWheel chooseAddressWheel;
	private AddressBean mAddressBean;

	/**
	 * Captured once in edit mode. oldId is sent back as the id parameter of an edit, and oldArea
	 * seeds the region wheel.
	 */
	private String oldId;// 编辑地址的原始数据
	private String oldName;
	private String oldPhone;
	private String oldArea;
	private String oldAddress;

	/**
	 * Passing a null address opens the screen in add mode.
	 */
	public static void launche(Context ctx, AddressBean address) {
		Intent intent = new Intent();
		intent.setClass(ctx, AddAddressActivity.class);
		intent.putExtra("mAddressBean", address);
		ctx.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_address);
		mAddressBean = (AddressBean) getIntent().getSerializableExtra("mAddressBean");

		et_name = findViewById(R.id.et_name);
		et_phone = findViewById(R.id.et_phone);
		et_detail_address = findViewById(R.id.et_detail_address);
		tv_choose_address = findViewById(R.id.tv_choose_address);
		tv_save = findViewById(R.id.tv_save);

		tv_choose_address.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		if (mAddressBean != null) {//修改地址
			titleText("编辑地址");
			// Appending "" turns the id into the String that is later sent as a parameter.
			oldId = mAddressBean.id + "";
			oldName = mAddressBean.consignee;
			oldPhone = mAddressBean.phone;
			oldArea = mAddressBean.area;
			oldAddress = mAddressBean.address;

			//填充数据
			et_name.setText(oldName);
			// Puts the cursor after the prefilled name.
			et_name.setSelection(et_name.getText().length());
			et_phone.setText(oldPhone);
			tv_choose_address.setText(oldArea);
			et_detail_address.setText(oldAddress);
		} else {//新增地址
			titleText("新增地址");
		}

		/**
		 * 地址选择控件
		 */
		if (!TextUtils.isEmpty(oldArea)) {
			String[] provinceCityArea = oldArea.split(",");
			if (provinceCityArea.length == 3) {
				initWheel(provinceCityArea[0], provinceCityArea[1], provinceCityArea[2]);//省，市，区
			}
		} else {
			initWheel("", "", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choose_address://选择地址
				// The wheel is null only when an edited area did not split into exactly three
				// parts.
				if (chooseAddressWheel == null) {
					showToast("地址选择本地初始化失败");
					return;
				}
				chooseAddressWheel.show(v);
				break;
			case R.id.tv_save://保存
				String nameStr = et_name.getText().toString();
				String phoneStr = et_phone.getText().toString();
				String addressStr = et_detail_address.getText().toString();

				// Checks run in order. The first one that fails shows a toast and stops, so the
				// format check in RegexManager runs only on a non-empty phone number.
				if (TextUtils.isEmpty(nameStr)) {
					showToast("请填写姓名");
					return;
				}
				if (TextUtils.isEmpty(phoneStr)) {
					showToast("请填写手机号码");
					return;
				}
				if (!RegexManager.isPhoneNum(phoneStr)) {
					showToast("请填写正确的手机号码");
					return;
				}
				// The region is checked from the text view, not the wheel, so an area prefilled in
				// edit mode passes without opening the picker.
				if (TextUtils.isEmpty(tv_choose_address.getText().toString())) {
					showToast("请选择所在地区");
					return;
				}
				if (TextUtils.isEmpty(addressStr)) {
					showToast("请填写详细地址");
					return;
				}

				// Uses the same bean check as initView to choose between edit and add.
				if (mAddressBean != null) {
					editMyAddress(nameStr, phoneStr, addressStr);
				} else {
					addMyAddressList(nameStr, phoneStr, addressStr);
				}
				break;
		}
	}

	/**
	 * 地址组件
	 */
	private void initWheel(String province, String city, String area) {
		chooseAddressWheel = new ChooseAddressWheel(this);
		chooseAddressWheel.setOnAddressChangeListener(this);
		//初始化地址数据
		WheelUtil.initData(chooseAddressWheel, province, city, area);
	}

	@Override
	public void onAddressChange(String province, String city, String district, String provinceId, String cityId, String districtId) {
		tv_choose_address.setText(province + "," + city + "," + district);
	}

	/**
	 * 添加我的地址
	 */
	private void addMyAddressList(final String nameStr, final String phoneStr, final String addressStr) {
		// Add and edit post JSON to the same ADDEDITMYADDRESS URL; the only difference is the id
		// parameter. onBefore shows a progress indicator tied to the request tag, and onAfter
		// hides it.
		new MyHttpRequest(MyUrl.ADDEDITMYADDRESS, MyHttpRequest.TYPE_POST_JSON) {
			@Override
			public void onBefore(String tag) {
				showCommitProgress("正在连接", tag);
			}

			@Override
			public void onSuccess(String resultStr) {
				JsonResult jsonResult = MyFunc.jsonParce(resultStr, JsonResult.class);
				// On success, shows the server message (or a fallback string) and closes the form.
				// On failure, the form stays open so the user can correct it.
				if (jsonIsSuccess(jsonResult)) {
					jsonShowMsg(jsonResult, R.string.result_true_but_msg_is_null);
					finish();
				} else {
					jsonShowMsg(jsonResult, R.string.result_false_but_msg_is_null);
				}
			}

			@Override
			public void onFailure(String msg) {
				showToast(msg);
			}

			@Override
			public void onAfter() {
				hideCommitProgress();
			}

			@Override
			public void buildParams() {
				addParam("consignee", nameStr);
				addParam("phone", phoneStr);
				// The region is read when the request is built, so it reflects the last wheel
				// choice.
				addParam("area", tv_choose_address.getText().toString());
				addParam("address", addressStr);
			}
		};
	}

	/**
	 * 修改我的地址
	 */
	private void editMyAddress(final String nameStr, final String phoneStr, final String addressStr) {
		new MyHttpRequest(MyUrl.ADDEDITMYADDRESS, MyHttpRequest.TYPE_POST_JSON) {
			@Override
			public void onBefore(String tag) {
				showCommitProgress("正在连接", tag);
			}

			@Override
			public void onSuccess(String resultStr) {
				JsonResult jsonResult = MyFunc.jsonParce(resultStr, JsonResult.class);
				if (jsonIsSuccess(jsonResult)) {
					jsonShowMsg(jsonResult, R.string.result_true_but_msg_is_null);
					finish();
				} else {
					jsonShowMsg(jsonResult, R.string.result_false_but_msg_is_null);
				}
			}

			@Override
			public void onFailure(String msg) {
				showToast(msg);
			}

			@Override
			public void onAfter() {
				hideCommitProgress();
			}

			@Override
			public void buildParams() {
				// oldId is present only in edit mode, so this parameter is what separates an edit
				// from an add.
				addParam("id", oldId);
				addParam("consignee", nameStr);
				addParam("phone", phoneStr);
				addParam("area", tv_choose_address.getText().toString());
				addParam("address", addressStr);
			}
		};
	}
}
