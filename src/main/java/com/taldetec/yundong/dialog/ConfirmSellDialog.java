/*
 * Confirmation dialog for selling into an existing trade order. onCreate fills the summary from
 * the user's cached data and the order. The OK button posts the typed pay password to the same
 * trade endpoint as buying, with type 2. The host MainActivity shows and hides its commit progress
 * around the call. On success the message is shown, and half a second later the dialog closes and
 * the trade record screen opens.
 */
package com.taldetec.yundong.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.ResultUtils;
import com.taldetec.yundong.util.SoftKeyboardUtil;

/**
 * 确认卖出 发起请求
 * 
 * 
 */
public class ConfirmSellDialog extends BaseDialog {

	/**
	 * Host activity, used for the progress callbacks, for hiding the keyboard and for launching
	 * the record screen.
	 */
	private MainActivity aty;

	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_03;
	private TextView tv_04;
	private TextView tv_05;

	private EditText et_info;
	private ImageView iv_delete;
	private Button btn_cancel;
	private Button btn_ok;

	private TradeOrderBean mTradeOrderBean;

	public ConfirmSellDialog(MainActivity aty,TradeOrderBean mTradeOrderBean) {
		super(aty, R.style.MyDialogStyle);
		this.aty = aty;
		this.mTradeOrderBean = mTradeOrderBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_sell_layout);
		setScreenSize(); 

		tv_01 = findViewById(R.id.tv_01);
		tv_02 = findViewById(R.id.tv_02);
		tv_03 = findViewById(R.id.tv_03);
		tv_04 = findViewById(R.id.tv_04);
		tv_05 = findViewById(R.id.tv_05);
		
		if (mTradeOrderBean != null) {
			// Cached user JSON under userAllData supplies both balance and fee. If parsing yields
			// null, tv_01 and tv_04 keep their layout text.
			PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
			if (mPersonInfoBean != null) {
				tv_01.setText(FormatUtil.retainFourPlaces(mPersonInfoBean.money));
				// Unlike the buy dialog, the fee shown here comes from the user's data, not from
				// the order.
				tv_04.setText(mPersonInfoBean.fee + "%");
			}
			tv_02.setText(mTradeOrderBean.price);
			tv_03.setText(mTradeOrderBean.num);
			tv_05.setText(mTradeOrderBean.total);
		}
		
		et_info = findViewById(R.id.et_info);

		iv_delete = findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_info.setText("");
			}
		});

		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(et_info.getText().toString())){
					showToast(et_info.getHint().toString());
				}else{
					// Empty input shows the hint as a toast. Otherwise every space is stripped, so
					// " 12 34 " is sent as "1234".
					toRequest(et_info.getText().toString().replace(" ", "").trim());
				}
			}
		});
	}

	public void toRequest(final String password) {
		new MyHttpRequest(MyUrl.SELLBUYTRADE, MyHttpRequest.TYPE_POST_FORM) {

			@Override
			public void onBefore(String tag) {
				aty.showCommitProgress("正在连接", tag);
			}

			@Override
			public void onAfter() {
				aty.hideCommitProgress();
			}

			@Override
			public void onSuccess(String resultStr) {
				SoftKeyboardUtil.hideSoftKeyboard(aty,et_info);
				JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
				if(ResultUtils.jsonIsSuccess(result)){
					ResultUtils.jsonShowMsg(result, R.string.result_true_but_msg_is_null);
					
					// The delay lets the success message appear before the dialog closes and the
					// record screen opens.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dismiss();
							MyTradeRecordActivity.launche(aty, 2);
						}
					}, 500);
					
				}else{
					ResultUtils.jsonShowMsg(result, R.string.result_false_but_msg_is_null);
				}
			}

			// 请求失败
			@Override
			public void onFailure(String msg) {
				// On failure the keyboard is hidden and the request's message is shown as a toast.
				SoftKeyboardUtil.hideSoftKeyboard(aty,et_info);
				ResultUtils.showToast(msg);
			}

			@Override
			public void buildParams() {
				// mTradeOrderBean must be non-null by this point, even though onCreate checks it
				// for null.
				addParam("id", mTradeOrderBean.id);
				addParam("belongUserId", mTradeOrderBean.belongUserId);
				addParam("payPassword", password);
				// 类型   1 我要买入   2 我要卖出
				addParam("type", "2");
			}
		};
	}
}
