/*
 * Dialog for exchanging mili for a piece of equipment. It shows the item's image, name, cost and
 * usage limit, lets the user choose a quantity with minus and plus buttons, and after a
 * confirmation prompt posts the purchase to the server. The quantity exists only as the count
 * TextView's text: both step buttons parse and rewrite it, and buyEquip sends it as the num
 * parameter. The host MainActivity supplies the confirmation prompt, the progress indicator and
 * the refresh calls made after each parsed server reply.
 */
package com.taldetec.yundong.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.bean.EquipBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.ResultUtils;

public class EquipConvertDialog extends BaseDialog {
	private MainActivity aty;
	private EquipBean mEquipBean;
	private ImageView iv_equip;
	private TextView tv_equip_name;
	private TextView tv_need_mili;
	private TextView tv_tips;
	private TextView tv_subtract;
	private TextView tv_buy_count;
	private TextView tv_add;
	private Button btn_ok;
	private Button btn_cancel;

	public EquipConvertDialog(MainActivity aty, EquipBean mEquipBean) {
		super(aty, R.style.MyDialogStyle);
		this.aty = aty;
		this.mEquipBean = mEquipBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_equip_convert_layout);
		setScreenSize();
		iv_equip = findViewById(R.id.iv_equip);
		tv_equip_name = findViewById(R.id.tv_equip_name);
		tv_need_mili = findViewById(R.id.tv_need_mili);
		tv_tips = findViewById(R.id.tv_tips);

		MyFunc.displayImage(mEquipBean.imgUrlSelect, iv_equip,
				R.drawable.default_equip_select);
		tv_equip_name.setText(mEquipBean.name);
		tv_need_mili.setText("所需米粒：" + mEquipBean.mili);
		tv_tips.setText("最多同时使用" + mEquipBean.amount + "个装备");

		tv_subtract = findViewById(R.id.tv_subtract);
		tv_buy_count = findViewById(R.id.tv_buy_count);
		tv_add = findViewById(R.id.tv_add);
		btn_ok = findViewById(R.id.btn_ok);
		btn_cancel = findViewById(R.id.btn_cancel);

		tv_subtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count view must hold a whole-number text to begin with, because
				// Integer.valueOf throws on anything else.
				int countNew = Integer
						.valueOf(tv_buy_count.getText().toString()) - 1;
				// The lower bound is 1, so pressing minus at 1 leaves 1.
				if (countNew < 1) {
					countNew = 1;
				}
				tv_buy_count.setText("" + countNew);
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus adds one with no upper check; for example, 3 becomes 4.
				int countNew = Integer
						.valueOf(tv_buy_count.getText().toString()) + 1;
				tv_buy_count.setText("" + countNew);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase runs only after the user confirms in the activity's dialog;
				// cancelling there leaves this dialog open.
				aty.showDialog("确认进行兑换吗？", new BaseActivity.OnDialogClickListener() {

					@Override
					public void cancelClick(DialogInterface dialog) {
					}

					@Override
					public void okClick(DialogInterface dialog) {
						buyEquip();
					}
				});
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 购买装备
	 */
	public void buyEquip() {
		// The progress indicator opened in onBefore is closed in onAfter.
		new MyHttpRequest(MyUrl.BUYEQUIP, MyHttpRequest.TYPE_POST_FORM) {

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
				JsonResult result = MyFunc.jsonParce(resultStr,
						JsonResult.class);
				// On success the server message is shown, or a default string when the reply has
				// none, and the dialog closes; on a failed result the dialog stays open.
				if (ResultUtils.jsonIsSuccess(result)) {
					ResultUtils.jsonShowMsg(result,
							R.string.result_true_but_msg_is_null);
					dismiss();
				} else {
					ResultUtils.jsonShowMsg(result,
							R.string.result_false_but_msg_is_null);
				}
				// Both refresh calls run whatever the result, but they do not run when the request
				// itself fails and onFailure is called.
				aty.getMiliRateAndMaxCoatStep();
				aty.loadUserInfo();
			}

			@Override
			public void onFailure(String msg) {
				// A request failure only shows a toast: the dialog stays open and nothing is
				// refreshed.
				showToast(msg);
			}

			@Override
			public void buildParams() {
				addParam("coatId", mEquipBean.id);
				// num is the count view's current text, sent as a string.
				addParam("num", tv_buy_count.getText().toString());
			}
		};
	}
}
