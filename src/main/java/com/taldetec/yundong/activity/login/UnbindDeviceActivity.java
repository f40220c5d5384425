/*
 * Lets a user unbind a device from an account, with a picture code, an SMS code and the login
 * password as checks. sendSmsCode compares the typed picture code with the one generated on the
 * device, then requests an SMS code. The 60-second countdown on the get-code label starts only
 * when the success reply also carries a data object. submitData checks the account, the SMS code
 * and the password, posts them, and closes the screen on success. The countdown's timer thread and
 * the main thread share the time field and change the views only through handler messages.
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
import android.widget.ImageView;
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
 * 解除设备
 */
public class UnbindDeviceActivity extends SwipeBackActivity {

    private static final String TAG = UnbindDeviceActivity.class.getSimpleName();

    private EditText et_user, et_pwd;

    private Button btn_submit;

    private ImageView iv_delete;

    private CheckBox cb_eye;

    // 图形验证码
    private EditText et_local_code;

    private TextView tv_local_code;

    // 短信验证码
    private EditText et_sms_code;

    private TextView tv_get_code;

    /**
     * Countdown timer; null while no countdown runs, which lets stopTimer be called at any time.
     */
    private Timer timer;

    /**
     * Seconds left; written on the timer thread and read by the handler for the label text.
     */
    private int time;

    /**
     * Phone number passed in by launche; it is null if the extra is absent, which the check in
     * initView tolerates.
     */
    private String mobile = "";

    /**
     * Picture code currently shown; initView replaces this starting value before any click can
     * read it.
     */
    private int random = 4536;

    /**
     * Starts this screen with the account number as the "mobile" extra, which initView uses to
     * prefill the account field.
     */
    public static void launche(Context ctx, String mobile) {
        Intent intent = new Intent();
        intent.setClass(ctx, UnbindDeviceActivity.class);
        intent.putExtra("mobile", mobile);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_unbind_device);
        initSwipeBackView();
        titleText("解绑设备");

        mobile = getIntent().getStringExtra("mobile");

        et_user = findViewById(R.id.et_user);
        et_pwd = findViewById(R.id.et_pwd);
        iv_delete = findViewById(R.id.iv_delete);
        cb_eye = findViewById(R.id.cb_eye);
        et_local_code = findViewById(R.id.et_local_code);
        tv_local_code = findViewById(R.id.tv_local_code);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        btn_submit = findViewById(R.id.btn_submit);

        if (!TextUtils.isEmpty(mobile)) {
            et_user.setText(mobile);
            // Puts the cursor after the prefilled number.
            et_user.setSelection(et_user.getText().toString().length());
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the account field; the other fields keep their content.
                et_user.setText("");
            }
        });

        cb_eye.setOnCheckedChangeListener(Tools.setListener(et_pwd));

        // 生成验证码
        random = new Random().nextInt(8998) + 1001;
        // nextInt(8998) gives 0 to 8997, so the code lies between 1001 and 9998 and always has
        // four digits.
        tv_local_code.setText("" + random);

        // 绑定事件
        tv_local_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 生成新验证码
                random = new Random().nextInt(8998) + 1001;
                // A tap draws a new code, so any value typed for the previous code no longer
                // matches.
                tv_local_code.setText("" + random);
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsCode();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });

        // SMSReceiver is given the SMS-code field while the screen lives; onDestroy unregisters
        // it.
        SMSReceiver.registReceiver(this, et_sms_code);
    }

    @Override
    protected void onDestroy() {
        SMSReceiver.unregistReceiver(this);
        // Cancelling the timer stops countdown messages from arriving after the activity is
        // destroyed.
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
        // localCodeStr is all digits here; it is compared, as text, with the code currently shown.
        if (!String.valueOf(random).equals(localCodeStr)) {
            showToast("图片验证码不正确！");
            return;
        }
        // 发起请求
        tv_get_code.setEnabled(false);
        // The label stays disabled until handler message 4 (failure) or 2 (countdown finished).
        // There is no connectivity check here; a network failure reaches onFailure.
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
                    // A success reply must also carry a data object before the countdown starts.
                    // Otherwise a toast is shown and message 4 restores the label so the user can
                    // ask again.
                    if (jsonObjNotNull(result)) {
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

            @Override
            public void buildParams() {
                // This businessType marks the SMS code as one for unbinding; the reset screen
                // posts another value to the same URL.
                addParam("businessType", "UNBINDDEVICE");
                addParam("mobile", mobileStr);
            }
        };
    }

    /**
     * time restarts at 60. The first run, immediately, makes it 59; each later run comes a second
     * apart. The 60th run reaches 0, posts message 2 and cancels the timer.
     */
    private void setTimer() {
        time = 60;
        // Any earlier countdown is cancelled so that only one timer decrements time.
        stopTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                time--;
                if (time > 0) {
                    // run() executes on the timer thread, so the label is updated through the
                    // handler on the main thread.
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
     * 1 shows the seconds left, 2 enables the label for a resend, 3 starts the countdown and 4
     * resets the label after a failed request.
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

    // 提交请求
    private void submitData() {
        // Connectivity is checked before the fields are read.
        if (!NetUtil.isConnect()) {
            showToast(R.string.toast_no_net);
            return;
        }

        String mobileStr = et_user.getText().toString().trim();
        String smsCodeStr = et_sms_code.getText().toString().trim();
        String pwdStr = et_pwd.getText().toString().trim();
        // Only emptiness is checked here, not the phone-number pattern that sendSmsCode applies.
        if (TextUtils.isEmpty(mobileStr)) {
            showToast("请输入解绑账号！");
            return;
        }
        // At least four characters; digits are not checked.
        if (smsCodeStr == null || smsCodeStr.length() < 4) {
            showToast("请输入您的短信验证码！");
            return;
        }

        // Length is taken after trim, so e.g. "12345" or " 12345 " is rejected, while "123456"
        // passes.
        if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 6) {
            showToast("请输入登录密码！");
            return;
        }

        new MyHttpRequest(MyUrl.UNBINDDEVICE, MyHttpRequest.TYPE_POST_FORM) {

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
                    // The screen closes only when the server reports success; otherwise the form
                    // stays open.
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
                // The trimmed account, password and SMS code are posted as checked above.
                addParam("account", mobileStr);
                addParam("password", pwdStr);
                addParam("smsCode", smsCodeStr);
            }
        };
    }

}
