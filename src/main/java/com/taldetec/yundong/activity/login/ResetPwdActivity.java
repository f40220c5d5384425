/*
 * Lets a user reset a forgotten login password with a phone number, an SMS code and a new password
 * entered twice. A four-digit picture code is generated on the device and must be typed back
 * before sendSmsCode asks the server for an SMS code. When the server reports success, the handler
 * starts a 60-second countdown on the get-code label; the label is enabled again when the
 * countdown ends or the request fails. reset checks the form on the device, posts it, and closes
 * the screen on success. The timer thread and the main thread share the time field, and both
 * change the label only through handler messages.
 */
package com.taldetec.yundong.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.receiver.SMSReceiver;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码
 */
public class ResetPwdActivity extends SwipeBackActivity {

    private static final String TAG = ResetPwdActivity.class.getSimpleName();

    private EditText et_user, et_pwd, et_pwd_again, et_true_name, et_id_card;

    private CheckBox cb_eye, cb_eye_again;

    private Button btn_reset;

    private TextView tv_get_code, tv_local_code;

    // 图形验证码
    private EditText et_local_code;
    // 短信验证码
    private EditText et_sms_code;

    /**
     * Drives the resend countdown and is null when no countdown is running, so stopTimer can be
     * called at any time.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; the timer thread decrements it and the handler reads it to
     * build the label text.
     */
    private int time;

    /**
     * Phone number passed in by launche; it is null if the extra is absent, which
     * TextUtils.isEmpty in initView tolerates.
     */
    private String mobile = "";

    /**
     * Picture code currently shown; initView replaces this starting value before any click can
     * read it.
     */
    private int random = 4536;

    /**
     * Starts this screen with the phone number as the "mobile" extra, which initView reads back to
     * prefill the account field.
     */
    public static void launche(Context ctx, String mobile) {
        Intent intent = new Intent();
        intent.setClass(ctx, ResetPwdActivity.class);
        intent.putExtra("mobile", mobile);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_pwd);
        initSwipeBackView();

        mobile = getIntent().getStringExtra("mobile");

        et_user = findViewById(R.id.et_user);
        et_local_code = findViewById(R.id.et_local_code);
        tv_local_code = findViewById(R.id.tv_local_code);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        et_true_name = findViewById(R.id.et_true_name);
        et_id_card = findViewById(R.id.et_id_card);
        et_pwd = findViewById(R.id.et_pwd);
        cb_eye = findViewById(R.id.cb_eye);
        et_pwd_again = findViewById(R.id.et_pwd_again);
        cb_eye_again = findViewById(R.id.cb_eye_again);
        btn_reset = findViewById(R.id.btn_reset);

        if (!TextUtils.isEmpty(mobile)) {
            et_user.setText(mobile);
            // Puts the cursor after the prefilled number.
            et_user.setSelection(et_user.getText().toString().length());
        }

        // 生成验证码
        random = new Random().nextInt(8998) + 1001;
        // nextInt(8998) yields 0 to 8997, so the code runs from 1001 to 9998 and always has four
        // digits, e.g. 0 gives 1001 and 8997 gives 9998.
        tv_local_code.setText("" + random);

        // 绑定事件
        tv_local_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 生成新验证码
                random = new Random().nextInt(8998) + 1001;
                // A tap draws a new code from the same range, so any value typed for the old code
                // no longer matches.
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

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        // Registers SMSReceiver with the SMS-code field for the life of the screen; onDestroy
        // unregisters it.
        SMSReceiver.registReceiver(this, et_sms_code);
    }

    @Override
    protected void onDestroy() {
        SMSReceiver.unregistReceiver(this);
        // Cancelling the timer here stops further countdown messages after the activity is gone.
        stopTimer();

        super.onDestroy();
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        final String mobileStr = et_user.getText().toString().trim();// 登录用户名，手机号
        String localCodeStr = et_local_code.getText().toString().trim();
        // 检测手机号码
        if (TextUtils.isEmpty(mobileStr) || !RegexManager.isPhoneNum(mobileStr)) {
            showToast("请输入正确的手机号码！");
            return;
        }
        // 检测本地验证码
        if (localCodeStr == null || localCodeStr.length() < 4
                || !RegexManager.isNum(localCodeStr)) {
            showToast("请输入图片验证码！");
            return;
        }
        // localCodeStr is all digits here; it is compared, as text, with the code currently
        // shown.
        if (!String.valueOf(random).equals(localCodeStr)) {
            showToast("图片验证码不正确！");
            return;
        }
        // 发起请求
        tv_get_code.setEnabled(false);
        // The label was disabled just before, so repeated taps cannot start parallel requests;
        // only handler message 4 (failed request) or 2 (countdown finished) enables it again. No
        // connectivity check is made here, so a missing network arrives through onFailure.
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
                    // Message 3 starts the countdown only when the server reports success.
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
                // Message 4 restores the label at once so the user can retry.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void buildParams() {
                // businessType tells the server which flow the code is for; UnbindDeviceActivity
                // posts a different value to the same URL.
                addParam("businessType", "FIND_LOGIN_PASSWORD");
                addParam("mobile", mobileStr);
            }
        };
    }

    /**
     * The countdown starts at 60. The task runs at once, setting time to 59 and showing
     * "59S可再次发送", then runs once a second. The 60th run brings time to 0, sends message 2 and
     * cancels the timer, about 59 seconds after the start.
     */
    private void setTimer() {
        time = 60;
        // Any running countdown is cancelled first so that two timers never decrement the shared
        // time.
        stopTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                time--;
                if (time > 0) {
                    // run() executes on the Timer's background thread, so label changes go through
                    // the handler to the main thread.
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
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
     * Message codes: 1 shows the remaining seconds, 2 enables the label for a resend, 3 starts the
     * countdown and 4 resets the label after a failed request.
     */
    Handler handler = new Handler() {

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
     * 重置密码
     */
    private void reset() {
        // Connectivity is checked before any field, unlike in sendSmsCode.
        if (!NetUtil.isConnect()) {
            showToast(R.string.toast_no_net);
            return;
        }

        final String mobileStr = et_user.getText().toString().trim();// 登录用户名
        final String smsCodeStr = et_sms_code.getText().toString().trim();
        final String trueNameStr = et_true_name.getText().toString().trim();
        final String idCardStr = et_id_card.getText().toString().trim();
        final String pwdStr = et_pwd.getText().toString().trim();
        final String pwdAgainStr = et_pwd_again.getText().toString().trim();

        if (TextUtils.isEmpty(mobileStr) || !RegexManager.isPhoneNum(mobileStr)) {
            showToast("请输入正确的手机号码！");
            return;
        }

        // Requires at least four characters, with no digit check and no upper bound.
        if (smsCodeStr == null || smsCodeStr.length() < 4) {
            showToast("请输入您的短信验证码！");
            return;
        }

        // Length is counted after trim, so surrounding spaces neither count nor reach the server;
        // e.g. "  abc12  " has 5 characters and is rejected.
        if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 6) {
            showToast("请设置至少6位的登录密码！");
            return;
        }

        if (TextUtils.isEmpty(pwdAgainStr) || pwdAgainStr.length() < 6) {
            showToast("请设置至少6位的确认登录密码！");
            return;
        }

        // Compared only after both length checks have passed.
        if (!pwdStr.equals(pwdAgainStr)) {
            showToast("两次密码输入不一致");
            return;
        }

        // 发起重置密码请求
        new MyHttpRequest(MyUrl.CHONGZHIMIMA, MyHttpRequest.TYPE_POST_FORM) {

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
                    // The screen closes only on a success the server reports; on failure the form
                    // stays open for correction.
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
                addParam("account", mobileStr);
                addParam("smsCode", smsCodeStr);
                // realName and idNumber are sent as typed, including when empty, because no check
                // above reads them.
                addParam("realName", trueNameStr);
                addParam("idNumber", idCardStr);
                addParam("newPassword", pwdStr);
                // newPassword1 carries the confirmation, which the equality check above has made
                // equal to newPassword.
                addParam("newPassword1", pwdAgainStr);
            }
        };
    }

}
