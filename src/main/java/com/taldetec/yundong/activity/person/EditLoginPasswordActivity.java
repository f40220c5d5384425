/*
 * Lets the user change the login password. The toolbar's confirm text reads the three fields and
 * checks them locally in a fixed order. Only when every check passes does it call editPassword,
 * which posts the old and new password as a form. A successful reply shows the server's message
 * and closes the screen. A rejected reply shows the message and leaves the fields for another try.
 * The forgot-password link opens ResetPwdActivity instead.
 */
package com.taldetec.yundong.activity.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.activity.login.ResetPwdActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;

/**
 * 说明：修改登录密码界面
 */
public class EditLoginPasswordActivity extends SwipeBackActivity {
    private EditText et_old_password, et_new_password, et_new_password_again;
    private TextView tv_forget_pwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_login_password);
        initSwipeBackView();
        titleText("修改登录密码");
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_new_password_again = findViewById(R.id.et_new_password_again);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResetPwdActivity.class);
            }
        });

        // setRightText returns the toolbar's right-hand view, so this click listener is the
        // confirm action.
        setRightText("确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed, so input of only spaces counts as empty. Leading or
                // trailing spaces are never part of the password that is sent.
                String oldPassword = et_old_password.getText().toString().trim();
                String newPassword = et_new_password.getText().toString().trim();
                String againPassword = et_new_password_again.getText().toString().trim();
                // Checks stop at the first failure, in this order: old password empty; new
                // password empty or shorter than 6 characters after trimming (for example "abc12"
                // has length 5 and is refused); confirmation empty; confirmation different from
                // the new password.
                if (TextUtils.isEmpty(oldPassword)) {
                    showToast("请填写旧密码");
                } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                    showToast("请填写至少6位新密码");
                } else if (TextUtils.isEmpty(againPassword)) {
                    showToast("请填写确认密码");
                } else if (!newPassword.equals(againPassword)) {
                    showToast("两次密码输入不一致");
                } else {
                    // Reached only when newPassword equals againPassword, so just one of the two
                    // is passed on.
                    editPassword(oldPassword, newPassword);
                }
            }
        });
    }

    /**
     * Both arguments are final because the anonymous request reads them later in buildParams.
     */
    private void editPassword(final String oldPassword, final String newPassword) {
        new MyHttpRequest(MyUrl.EDITLOGINPASSWORD, MyHttpRequest.TYPE_POST_FORM) {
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
                    // finish runs only on a successful reply. On a rejected one the screen stays
                    // open with the user's input in place.
                    finish();
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void buildParams() {
                addParam("oldPassword", oldPassword);
                addParam("newPassword", newPassword);
                // newPassword1 carries the confirmation value. newPassword is sent for it because
                // the click handler has already ensured the two are equal.
                addParam("newPassword1", newPassword);
            }
        };
    }
}
