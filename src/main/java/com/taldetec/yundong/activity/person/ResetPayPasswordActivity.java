/*
 * Lets the user reset a six-digit payment password after confirming their name, ID number and an
 * SMS code. The SMS code is requested only after the user retypes a random four-digit number shown
 * on screen. A java.util.Timer runs a countdown on a background thread and sends numbered messages
 * to a Handler, which updates the send button on the UI thread. The random code, the timer and the
 * countdown value are fields shared by the click handlers, the timer task and the Handler.
 */
package com.taldetec.yundong.activity.person;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

//重置支付密码
public class ResetPayPasswordActivity extends SwipeBackActivity {
    private EditText et_name, et_id_card, et_new_pay_password, et_new_pay_password_again, et_local_code, et_sms_code;
    private TextView tv_local_code, tv_get_code;
    private Button btn_edit;

    /**
     * Holds the on-screen code that sendSmsCode compares against; initView replaces this starting
     * value before any click can read it.
     */
    private int random = 4536;
    private Timer timer;
    /**
     * Seconds left before the SMS button can be used again; it is written by the timer thread and
     * read by the Handler.
     */
    private int time;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_pay_password);
        initSwipeBackView();
        titleText("重置支付密码");

        et_name = findViewById(R.id.et_name);
        et_id_card = findViewById(R.id.et_id_card);
        et_new_pay_password = findViewById(R.id.et_new_pay_password);
        et_new_pay_password_again = findViewById(R.id.et_new_pay_password_again);
        et_local_code = findViewById(R.id.et_local_code);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_local_code = findViewById(R.id.tv_local_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        btn_edit = findViewById(R.id.btn_edit);

        // nextInt(8998) returns 0 to 8997, so adding 1001 gives 1001 to 9998, always four digits.
        random = new Random().nextInt(8998) + 1001;
        tv_local_code.setText(random + "");

        tv_local_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shown code draws a new one, and only the newest value is accepted
                // afterwards.
                random = new Random().nextInt(8998) + 1001;
                tv_local_code.setText(random + "");
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsCode();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPassword();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer task from sending messages once the page is gone.
        stopTimer();
        super.onDestroy();
    }

    private void setTimer() {
        // The task runs at once and then every second, so the first tick shows 59 and the 60th
        // tick brings time to 0.
        time = 60;
        // Cancels any earlier countdown so only one timer ever changes time.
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
                    // Cancelling from inside its own task is allowed and ends the schedule after
                    // this last run.
                    stopTimer();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The Handler is created as a field on the UI thread, so timer messages change the views on
     * that thread. Codes: 1 is a countdown tick, 2 means the countdown ended, 3 starts the
     * countdown after an SMS is sent, and 4 enables the button again after a failed request.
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
     * Checks the fields in order and shows a toast for the first one that fails; the request is
     * built only when every check passes.
     */
    private void editPassword() {
        final String nameStr = et_name.getText().toString().trim();
        final String idCard = et_id_card.getText().toString().trim();
        final String smsCodeStr = et_sms_code.getText().toString().trim();
        final String newPassword = et_new_pay_password.getText().toString().trim();
        final String againPassword = et_new_pay_password_again.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            showToast("请输入用户姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证号");
        } else if (TextUtils.isEmpty(smsCodeStr)) {
            showToast("请输入短信验证码");

        } else if (TextUtils.isEmpty(newPassword) || newPassword.length() != 6) {
            showToast("请输入6位新支付密码");
        } else if (TextUtils.isEmpty(againPassword)) {
            showToast("请输入确认密码");
        } else if (!newPassword.equals(againPassword)) {
            showToast("两次密码输入不一致");
        } else {
            new MyHttpRequest(MyUrl.RESETPAYPASSWORD, MyHttpRequest.TYPE_POST_FORM) {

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
                        jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                        // The page closes only when the server reports success; on failure it
                        // stays open so the user can retry.
                        finish();
                    } else {
                        jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                }

                @Override
                public void buildParams() {
                    LoginBean mLoginBean = LoginUtils.getLoginBean();
                    // userId is sent only when the stored login has a non-empty id; the other five
                    // form fields are always sent.
                    if (!TextUtils.isEmpty(mLoginBean.user_id))
                        addParam("userId", mLoginBean.user_id);
                    addParam("userName", nameStr);
                    addParam("idNumber", idCard);
                    addParam("smsCode", smsCodeStr);
                    addParam("newPayPassword", newPassword);
                    addParam("newPayPassword1", againPassword);
                }
            };
        }
    }

    /**
     * Reads the phone number saved in preferences, not one typed on this page.
     */
    private void sendSmsCode() {
        final String mobileStr = PrefereUtil.getString("userMobile");
        String localCodeStr = et_local_code.getText().toString().trim();
        if (TextUtils.isEmpty(mobileStr) || !RegexManager.isPhoneNum(mobileStr)) {
            // Without a valid stored number no code can be sent, so pressing OK closes the page.
            showDialogOneButton("手机号码获取失败，即将关闭本页面。", new BaseActivity.OnDialogClickListener() {
                @Override
                public void okClick(DialogInterface dialog) {
                    finish();
                }

                @Override
                public void cancelClick(DialogInterface dialog) {

                }
            });
        } else if (localCodeStr == null || localCodeStr.length() < 4 || !RegexManager.isNum(localCodeStr)) {
            showToast("请输入图片验证码！");
        } else if (!String.valueOf(random).equals(localCodeStr)) {
            showToast("图片验证码不正确！");
        } else {
            // The button is disabled before the request so repeated taps cannot send several
            // requests; message 4 or the end of the countdown enables it again.
            tv_get_code.setEnabled(false);
            new MyHttpRequest(MyUrl.GETSMSCODE, MyHttpRequest.TYPE_POST_FORM) {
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
                        // Starting the timer through the Handler runs setTimer on the UI thread,
                        // whatever thread this callback runs on.
                        handler.sendEmptyMessage(3);
                        jsonShowMsg(result, R.string.result_true_but_msg_is_null);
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

                @Override
                public void buildParams() {
                    // Tells the server which action the SMS code is for.
                    addParam("businessType", "UPDATE_PAY_PASSWORD");
                    addParam("mobile", mobileStr);
                }
            };
        }
    }
}
