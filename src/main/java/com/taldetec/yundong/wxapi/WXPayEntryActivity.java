/*
 * Shows the outcome of a WeChat payment. initView sets the result layout, binds its views, creates
 * the SDK instance and hands it the launching intent, so that onResp can make the result panel
 * visible with an icon and text and make the OK button close the activity. onNewIntent reuses the
 * same api, so it depends on initView having run first.
 */
package com.taldetec.yundong.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI api;
	private ImageView iv_status;
	private LinearLayout pay_result_layout;
	private TextView tv_tips;
	private Button btn_ok;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_wx_pay_result);
		titleText("支付结果");
		pay_result_layout = findViewById(R.id.pay_result_layout);
		iv_status = findViewById(R.id.iv_status);
		tv_tips = findViewById(R.id.tv_tips);
		btn_ok = findViewById(R.id.btn_ok);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only payment responses are handled; other response types leave the screen unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Codes other than 0, -1 and -2 match no case, so the result panel is not shown and
			// the button gets no listener.
			switch (resp.errCode) {
				case 0://成功
					pay_result_layout.setVisibility(View.VISIBLE);
					iv_status.setImageResource(R.drawable.ic_success);
					tv_tips.setText("微信支付成功");
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
					break;
				// Failure and cancel share the error icon and differ only in their text.
				case -1://错误
					pay_result_layout.setVisibility(View.VISIBLE);
					iv_status.setImageResource(R.drawable.ic_error);
					tv_tips.setText("微信支付失败");
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
					break;
				case -2://用户取消
					pay_result_layout.setVisibility(View.VISIBLE);
					iv_status.setImageResource(R.drawable.ic_error);
					tv_tips.setText("用户已取消支付");
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WXPayEntryActivity.this.finish();
						}
					});
					break;
			}
		}
	}
}
