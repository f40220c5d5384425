/*
 * Drives the login screen. initView builds the layout, shows any tips message passed through
 * launche, starts LocationService, stops JPush, refills the saved mobile number and password, and
 * wires the buttons. Tapping the captcha text runs getPhotoCode, which fetches a code from the
 * server and shows it in tv_local_code for the user to type into et_local_code. loginClick checks
 * the inputs and the network, then posts the login form. A response carrying access_token goes to
 * LoginUtils.loginSuccess, while every other parsed outcome fetches a fresh captcha and shows a
 * message.
 */
package com.taldetec.yundong.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.CodeBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.service.LocationService;
import com.taldetec.yundong.util.ApkUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;

public class LoginActivity extends SwipeBackActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText et_user, et_pwd, et_local_code;
    private TextView tv_local_code;
    private ImageView iv_delete;
    private CheckBox cb_eye, cb_remember_password;
    private TextView tv_forget_pwd, tv_to_register, tv_unbind_device;
    private Button btn_login;
    /**
     * Holds the launching Intent's "tips" extra; initView overwrites the empty default, with null
     * when the extra is absent.
     */
    private String tips = "";

    @Override
    protected void onResume() {
        super.onResume();
        // 本地获取极光PushId 并保存
        LoginUtils.refreshRegistrationID();
        // Repeats the same refresh 4 and 8 seconds after resume. Each call stores nothing while
        // JPush still returns an empty ID, so these later calls catch an ID that only becomes
        // available after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 本地获取极光PushId 并保存
                LoginUtils.refreshRegistrationID();
            }
        }, 4000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 本地获取极光PushId 并保存
                LoginUtils.refreshRegistrationID();
            }
        }, 8000);
    }

    // ----------------------初始化方法-----------------------------------

    public static void launche(Context ctx, String tips) {
        // The tips text travels as the "tips" extra, and initView shows it in a one-button dialog
        // when it is non-empty.
        Intent intent = new Intent();
        intent.setClass(ctx, LoginActivity.class);
        intent.putExtra("tips", tips);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        initSwipeBackView();

        tips = getIntent().getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            showDialogOneButton(tips);
        }
        // 启动定位服务
        startService(new Intent(this, LocationService.class));
        ApkUtil.noticeUpdate(LoginActivity.this, false);
        // 停止推送
        JPushInterface.stopPush(this);

        et_user = findViewById(R.id.et_user);
        et_pwd = findViewById(R.id.et_pwd);
        et_local_code = findViewById(R.id.et_local_code);
        tv_local_code = findViewById(R.id.tv_local_code);
        // 点击局部验证码刷新验证码
        tv_local_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoCode();
            }
        });
        iv_delete = findViewById(R.id.iv_delete);
        cb_eye = findViewById(R.id.cb_eye);
        cb_remember_password = findViewById(R.id.cb_remember_password);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_to_register = findViewById(R.id.tv_to_register);
        btn_login = findViewById(R.id.btn_login);
        tv_unbind_device = findViewById(R.id.tv_unbind_device);

        // ---------------------------------------------------------------

        // 登录界面回显手机号码和密码
        if (!TextUtils.isEmpty(PrefereUtil.getString("userMobile"))) {
            // Refills the number that LoginUtils.loginSuccess stored under "userMobile" and puts
            // the cursor after its last digit.
            et_user.setText(PrefereUtil.getString("userMobile"));
            et_user.setSelection(et_user.getText().toString().length());
        }
        // "passWord" is empty when the last successful login had the remember box unchecked,
        // because loginSuccess then stores an empty string, so the field stays blank.
        if (!TextUtils.isEmpty(PrefereUtil.getString("passWord"))) {
            et_pwd.setText(PrefereUtil.getString("passWord"));
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_user.setText("");
            }
        });

        cb_eye.setOnCheckedChangeListener(Tools.setListener(et_pwd));

        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password and unbind-device screens both receive the raw, untrimmed
                // text of the number field.
                ResetPwdActivity.launche(LoginActivity.this, et_user.getText().toString());
            }
        });

        tv_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(RegisterActivity.class);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginClick();
            }
        });

        // 解绑设备界面
        tv_unbind_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnbindDeviceActivity.launche(LoginActivity.this, et_user.getText().toString());
            }
        });
    }

    // ----------------------业务逻辑-----------------------------------

    // 获取局部验证码
    public void getPhotoCode() {
        // 本地获取极光PushId 并保存
        LoginUtils.refreshRegistrationID();
        final String userMobile = et_user.getText().toString().trim();
        // Uses the same number check as loginClick, so an empty or malformed number returns here
        // and no captcha request is built.
        if (TextUtils.isEmpty(userMobile) || !RegexManager.isPhoneNum(userMobile)) {
            showToast("请输入正确的手机号码！");
            return;
        }

        // onBefore and onAfter bracket the request with the progress dialog, onSuccess shows the
        // returned code, and onFailure clears it.
        new MyHttpRequest(MyUrl.GETPHOTOCODE, MyHttpRequest.TYPE_GET) {
            @Override
            public void buildParams() {
                addParam("businessType", "LOGIN");
                addParam("userName", userMobile);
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
                // A reply must pass jsonIsSuccess and then carry data. The data string is parsed
                // again as CodeBean, and its code field becomes the captcha text. If either check
                // fails, jsonShowMsg is called with the matching fallback string resource.
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    if (jsonObjNotNull(result)) {
                        CodeBean mCodeBean = MyFunc.jsonParce(result.data, CodeBean.class);
                        tv_local_code.setText(mCodeBean.code);
                    } else {
                        jsonShowMsg(result, R.string.result_true_but_data_is_null);
                    }
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // Clearing the text lets the hint show, and tapping it calls getPhotoCode again.
                tv_local_code.setText("");
                tv_local_code.setHint("点击刷新");
            }
        };
    }

    // 登录
    public void loginClick() {
        final String mobileStr = et_user.getText().toString().trim();
        final String pwdStr = et_pwd.getText().toString().trim();
        final String localCodeStr = et_local_code.getText().toString().trim();
        // The checks run in order and stop at the first failure: number, password, captcha, then
        // network.
        if (TextUtils.isEmpty(mobileStr) || !RegexManager.isPhoneNum(mobileStr)) {
            showToast("请输入正确的手机号码！");
            return;
        }
        if (TextUtils.isEmpty(pwdStr)) {
            showToast("请输入您的登录密码！");
            return;
        }
        // The captcha must be at least four characters and accepted by RegexManager.isNum; for
        // example "123" is rejected for length before the digit check runs.
        if (localCodeStr == null || localCodeStr.length() < 4 || !RegexManager.isNum(localCodeStr)) {
            showToast("请输入图片验证码！");
            return;
        }
        if (!NetUtil.isConnect()) {
            showToast(R.string.toast_no_net);
            return;
        }
        // Stores the current push ID just before the login request is built.
        LoginUtils.refreshRegistrationID();
        new MyHttpRequest(MyUrl.LOGIN, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {
                addParam("username", mobileStr);
                addParam("password", pwdStr);
                addParam("login_code", localCodeStr);
                addParam("tenantId", "000000");
                addParam("grant_type", "password");
                addParam("scope", "all");
                addParam("type", "account");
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
                // The response is parsed straight into LoginBean, not JsonResult. Only a non-empty
                // access_token counts as success. A null parse, a code with msg, an
                // error_description, or none of these all refresh the captcha and show a toast.
                LoginBean mLoginBean = MyFunc.jsonParce(resultStr, LoginBean.class);
                if (mLoginBean == null) {
                    tv_local_code.performClick();
                    showToast("登录出现异常，请稍后重试");
                    return;
                }
                // 登录成功，保存本地数据并跳转
                if (!TextUtils.isEmpty(mLoginBean.access_token)) {
                    // The whole raw response is passed on and stored, so LoginUtils.getLoginBean
                    // can parse it again later.
                    LoginUtils.loginSuccess(mobileStr, pwdStr, cb_remember_password.isChecked(), resultStr);
                } else if (!TextUtils.isEmpty(mLoginBean.code) && !TextUtils.isEmpty(mLoginBean.msg)) {
                    // performClick runs tv_local_code's listener, so getPhotoCode requests a new
                    // captcha after this failed attempt.
                    tv_local_code.performClick();
                    showToast(mLoginBean.msg);
                } else if (!TextUtils.isEmpty(mLoginBean.error_description)) {
                    tv_local_code.performClick();
                    showToast(mLoginBean.error_description);
                } else {
                    tv_local_code.performClick();
                    showToast("登录出现异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A request failure only shows the message; unlike the other failure paths, the
                // captcha is left as it is.
                showToast(msg);
            }
        };
    }

}
