/*
 * Account sign-up screen: it collects a phone number, a locally shown four-digit check number, an
 * SMS code, a password typed twice, an optional invite code and agreement consent, then posts them
 * to the register endpoint. Tapping the get-code label runs sendSmsCode, which requests an SMS
 * only after the phone and check number pass. On success it sends handler message 3, which starts
 * a 60-second Timer whose ticks post messages 1 and 2 back to the handler to update the label.
 * register validates fields in a fixed order and finishes the activity once the server accepts.
 * The SMS receiver registered in initView and any running timer are released in onDestroy.
 */
package com.taldetec.yundong.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.DictionaryBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.receiver.SMSReceiver;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;
import com.taldetec.yundong.util.UmengUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends SwipeBackActivity {
	private static final String TAG = RegisterActivity.class.getSimpleName();

	private EditText et_user, et_local_code, et_sms_code, et_pwd, et_pwd_again, et_invite_code;
	private CheckBox cb_eye, cb_eye_again, cb_agree;
	private TextView tv_get_code, tv_agreement, tv_local_code, tv_download;
	private Button btn_register;

	private String mobile = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the agreement browser or the download viewer
		// calls it again.
		LoginUtils.refreshRegistrationID();
	}

	/**
	 * The mobile extra may be null or empty; initView then leaves the phone field blank.
	 */
	public static void launche(Context ctx, String mobile) {
		Intent intent = new Intent();
		intent.setClass(ctx, RegisterActivity.class);
		intent.putExtra("mobile", mobile);
		ctx.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		initSwipeBackView();
		mobile = getIntent().getStringExtra("mobile");
		et_user = findViewById(R.id.et_user);
		et_local_code = findViewById(R.id.et_local_code);
		tv_local_code = findViewById(R.id.tv_local_code);
		et_sms_code = findViewById(R.id.et_sms_code);
		tv_get_code = findViewById(R.id.tv_get_code);
		et_pwd = findViewById(R.id.et_pwd);
		cb_eye = findViewById(R.id.cb_eye);
		et_pwd_again = findViewById(R.id.et_pwd_again);
		cb_eye_again = findViewById(R.id.cb_eye_again);
		et_invite_code = findViewById(R.id.et_invite_code);
		cb_agree = findViewById(R.id.cb_agree);
		tv_agreement = findViewById(R.id.tv_agreement);
		btn_register = findViewById(R.id.btn_register);
		tv_download = findViewById(R.id.tv_download);

		if (!TextUtils.isEmpty(mobile)) {
			et_user.setText(mobile);
			// Puts the cursor after the prefilled number so the user can keep typing at the end.
			et_user.setSelection(et_user.getText().toString().length());
		}

		// nextInt(8998) gives 0..8997, so adding 1001 yields 1001..9998, always four digits, which
		// fits the length check in sendSmsCode. Tapping the label below draws a new number.
		random = new Random().nextInt(8998) + 1001;
		tv_local_code.setText("" + random);
		tv_local_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				random = new Random().nextInt(8998) + 1001;
				tv_local_code.setText("" + random);
			}
		});

		tv_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendSmsCode();
			}
		});

		cb_eye.setOnCheckedChangeListener(Tools.setListener(et_pwd));
		cb_eye_again.setOnCheckedChangeListener(Tools.setListener(et_pwd_again));

		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fetches the dictionary entry keyed "protocol_url" and opens the first entry's
				// dictValue in BrowserActivity. An empty array or a failed result shows a dialog
				// instead.
				new MyHttpRequest(MyUrl.GETDICTIONARY + "protocol_url", MyHttpRequest.TYPE_GET) {
					@Override
					public void buildParams() {
					}

					@Override
					public void onBefore(String tag) {
						super.onBefore(tag);
						showCommitProgress("正在连接", tag);
					}

					@Override
					public void onAfter() {
						super.onAfter();
						hideCommitProgress();
					}

					@Override
					public void onSuccess(String resultStr) {
						JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
						if (jsonIsSuccess(result)) {
							DictionaryBean[] datas = MyFunc.jsonParce(result.data, DictionaryBean[].class);
							if (datas != null && datas.length > 0) {
								BrowserActivity.launche(RegisterActivity.this, "用户服务协议", datas[0].dictValue);
							} else {
								showDialogOneButton(getShowMsg(result, getString(R.string.result_true_but_data_is_null)));
							}
						} else {
							showDialogOneButton(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)));
						}
					}

					@Override
					public void onFailure(String msg) {
						showDialogOneButton(msg);
					}
				};
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				register();
			}
		});

		tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the download URL to whatever app handles ACTION_VIEW for it.
				Uri uri = Uri.parse(MyUrl.IP_DOWNLOAD_APP);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Registered with the SMS code field; onDestroy unregisters it, so the two calls must stay
		// paired.
		SMSReceiver.registReceiver(this, et_sms_code);
	}

	@Override
	protected void onDestroy() {
		SMSReceiver.unregistReceiver(this);
		// Cancels the countdown so no further ticks post label updates after the screen is
		// destroyed.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Seconds left in the countdown. setTimer writes it on the main thread and the Timer thread
	 * decrements it.
	 */
	private int time;
	private Timer timer;
	/**
	 * Current check number the user must retype. initView replaces this initial value before the
	 * screen is shown.
	 */
	private int random = 4536;
	/**
	 * Moves updates onto the thread that created the handler. 1 shows the remaining seconds, 2
	 * ends the countdown, 3 starts it, and 4 restores the initial label after a failed request.
	 * Codes 2 and 4 re-enable the get-code label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_get_code.setText(time + "S可再次发送");
				break;
			case 2:
				tv_get_code.setEnabled(true);
				tv_get_code.setText("再次发送");
				break;
			case 3:
				setTimer();
				break;
			case 4:
				tv_get_code.setEnabled(true);
				tv_get_code.setText("获取验证码");
				break;
			}
		}
	};

	/**
	 * Checks run in order: phone format, then a numeric check number of at least four characters,
	 * then equality with random. For example, with random 4536, typing "4536" sends the request
	 * and "0453" shows the mismatch toast.
	 */
	private void sendSmsCode() {
		final String mobileStr = et_user.getText().toString().trim();
		String localCodeStr = et_local_code.getText().toString().trim();
		if (!TextUtils.isEmpty(mobileStr) && RegexManager.isPhoneNum(mobileStr)) {
			if (localCodeStr != null && localCodeStr.length() >= 4 && RegexManager.isNum(localCodeStr)) {
				if (!String.valueOf(random).equals(localCodeStr)) {
					showToast("图片验证码不正确！");
				} else {
					// Disabled before sending so repeated taps cannot start duplicate requests.
					// Every failure branch below sends message 4 to enable it again.
					tv_get_code.setEnabled(false);
					new MyHttpRequest(MyUrl.GETSMSCODE, MyHttpRequest.TYPE_POST_FORM) {
						@Override
						public void buildParams() {
							addParam("businessType", "REGISTER");
							addParam("mobile", mobileStr);
						}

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
								if (jsonObjNotNull(result)) {
									// The label stays disabled; the countdown's final message 2 is
									// what re-enables it.
									handler.sendEmptyMessage(3);
									jsonShowMsg(result, R.string.result_true_but_msg_is_null);
								} else {
									showToast(R.string.result_true_but_data_is_null);
									handler.sendEmptyMessage(4);
								}
							} else {
								jsonShowMsg(result, R.string.result_false_but_msg_is_null);
								handler.sendEmptyMessage(4);
							}
						}

						@Override
						public void onFailure(String msg) {
							showToast(msg);
							handler.sendEmptyMessage(4);
						}
					};
				}
			} else {
				showToast("请输入图片验证码！");
			}
		} else {
			showToast("请输入正确的手机号码！");
		}
	}

	/** 设置倒计时 60s */
	private void setTimer() {
		// The task runs first with delay 0, so the label shows 59 at once. After the 60th run time
		// is 0, message 2 fires, and the task cancels its own timer.
		time = 60;
		// Cancels any earlier countdown so two tasks never decrement the same counter.
		stopTimer();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				time--;
				if (time > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					stopTimer();
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/** 关闭倒计时任务 */
	private void stopTimer() {
		// Can be called repeatedly and from the Timer thread; nulling the field makes later calls
		// no-ops.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 注册 */
	private void register() {
		// Without a connection no field is read and no request is made.
		if (!NetUtil.isConnect()) {
			showToast(R.string.toast_no_net);
		} else {
			final String mobileStr = et_user.getText().toString().trim();
			final String smsCodeStr = et_sms_code.getText().toString().trim();
			final String pwdStr = et_pwd.getText().toString().trim();
			final String pwdAgainStr = et_pwd_again.getText().toString().trim();
			final String inviteCodeStr = et_invite_code.getText().toString().trim();
			// Nested checks stop at the first failure and show its toast. Passwords are trimmed,
			// so surrounding spaces do not count toward the six characters. The SMS code is
			// checked only for length. An empty invite code is still sent as userCode.
			if (!TextUtils.isEmpty(mobileStr) && RegexManager.isPhoneNum(mobileStr)) {
				if (smsCodeStr != null && smsCodeStr.length() >= 4) {
					if (!TextUtils.isEmpty(pwdStr) && pwdStr.length() >= 6) {
						if (!TextUtils.isEmpty(pwdAgainStr) && pwdAgainStr.length() >= 6) {
							if (!pwdStr.equals(pwdAgainStr)) {
								showToast("两次密码输入不一致");
							} else if (!cb_agree.isChecked()) {
								showToast("请先阅读并同意用户服务协议！");
							} else {
								new MyHttpRequest(MyUrl.REGISTER, MyHttpRequest.TYPE_POST_FORM) {
									@Override
									public void buildParams() {
										addParam("mobile", mobileStr);
										addParam("smsCode", smsCodeStr);
										addParam("password", pwdStr);
										addParam("userCode", inviteCodeStr);
									}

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
											UmengUtil.eventById(R.string.app_register);
											jsonShowMsg(result, R.string.result_true_but_msg_is_null);
											// Closes the screen only on success; on failure the
											// user stays to correct the input and retry.
											finish();
										} else {
											jsonShowMsg(result, R.string.result_false_but_msg_is_null);
										}
									}

									@Override
									public void onFailure(String msg) {
										showToast(msg);
									}
								};
							}
						} else {
							showToast("请设置至少6位的确认登录密码！");
						}
					} else {
						showToast("请设置至少6位的登录密码！");
					}
				} else {
					showToast("请输入您的短信验证码！");
				}
			} else {
				showToast("请输入正确的手机号码！");
			}
		}
	}
}
