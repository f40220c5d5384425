/*
 * Collects a new pay password twice through two code-input views, shows one view at a time, and
 * submits the entry to the server when both entries match. When the first view completes, its
 * value is stored and the screen switches to the second view. When the second view completes, the
 * two entries are compared: on a mismatch a dialog is shown and the user goes back to step one,
 * and on a match the form request is sent. The back button moves one step backward and closes the
 * screen from step one. The two String fields carry the entries from the input listeners to
 * buildParams, so both are set before editPayPassword runs.
 */
package com.taldetec.yundong.activity.person;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.view.other.PhoneCodeInputView;

public class SetPayPasswordActivity extends SwipeBackActivity {
    private TextView tv_back, tv_step_tips;
    private PhoneCodeInputView input_code_view_02, input_code_view_03;
    /**
     * First entry, written by input_code_view_02's onSuccess and read by the match check and by
     * buildParams; it starts empty, so the equals call never sees null.
     */
    private String newPayPassword = "";
    /**
     * Second entry, written by input_code_view_03's onSuccess just before the comparison.
     */
    private String newPayPassword1 = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_pay_password);
        initSwipeBackView();
        tv_back = generateFindViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible view tells which step is active. If neither view is visible, a back
                // tap does nothing.
                if (input_code_view_02.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (input_code_view_03.getVisibility() == View.VISIBLE) {
                    showInputText02();
                }
            }
        });
        tv_step_tips = generateFindViewById(R.id.tv_step_tips);
        input_code_view_02 = generateFindViewById(R.id.input_code_view_02);
        // The keyboard opens on the first view at startup, because step one is the entry point.
        input_code_view_02.showSoftInput();
        input_code_view_02.setOnInputListener(new PhoneCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onSuccess(String code) {
                newPayPassword = code;
                showInputText03();
            }
        });
        input_code_view_03 = generateFindViewById(R.id.input_code_view_03);
        input_code_view_03.setOnInputListener(new PhoneCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onSuccess(String code) {
                newPayPassword1 = code;
                if (!newPayPassword.equals(newPayPassword1)) {
                    showDialogOneButton("两次密码输入不一致").setBtnOkTxt("重新输入");
                    // Returning to step one clears the second view. The first view was already
                    // cleared when step two opened, so both entries must be typed again.
                    showInputText02();
                } else {
                    editPayPassword();
                }
            }
        });
    }

    // 设置或者重置支付密码
    private void editPayPassword() {
        // The request instance is not kept; all of its behaviour lives in the overridden callbacks
        // below.
        new MyHttpRequest(MyUrl.EDITPAYPASSWORD, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String strGuidTag) {
                showCommitProgress("正在连接", strGuidTag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String strJson) {
                JsonResult jsonResult = MyFunc.jsonParce(strJson, JsonResult.class);
                // A successful reply closes the screen. On a rejected reply, OK returns to step
                // one so both entries are retyped, and cancel closes the screen.
                if (jsonIsSuccess(jsonResult)) {
                    jsonShowMsg(jsonResult, R.string.result_true_but_msg_is_null);
                    finish();
                } else {
                    showDialog(getShowMsg(jsonResult, "设置支付密码失败，请重新尝试"), new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void okClick(DialogInterface dialog) {
                            showInputText02();
                        }

                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            finish();
                        }
                    }).setBtnOkTxt("重试");
                }
            }

            // On a transport failure, OK resends the same stored entries without asking for them
            // again, and cancel closes the screen.
            @Override
            public void onFailure(String strErrorMsg) {
                showDialog(strErrorMsg, new BaseActivity.OnDialogClickListener() {
                    @Override
                    public void okClick(DialogInterface dialog) {
                        editPayPassword();
                    }

                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        finish();
                    }
                }).setBtnOkTxt("重试");
            }

            @Override
            public void buildParams() {
                // The current-password field is sent as an empty string; only the two new entries
                // carry values.
                addParam("payPassword", "");
                addParam("newPayPassword", newPayPassword);
                addParam("newPayPassword1", newPayPassword1);
            }
        };
    }

    /**
     * Shows step one. The first view is made visible before showSoftInput so the keyboard targets
     * a shown view, and the hidden second view is cleared.
     */
    private void showInputText02() {
        tv_step_tips.setText("请输入6位数字密码");
        input_code_view_02.setVisibility(View.VISIBLE);
        input_code_view_03.setVisibility(View.GONE);
        input_code_view_02.showSoftInput();
        input_code_view_03.clearInput();
    }

    /**
     * Shows step two and clears the now-hidden first view. Its value is already saved in
     * newPayPassword, so only the second entry remains on screen.
     */
    private void showInputText03() {
        tv_step_tips.setText("请再次输入6位数字密码");
        input_code_view_02.setVisibility(View.GONE);
        input_code_view_03.setVisibility(View.VISIBLE);
        input_code_view_02.clearInput();
        input_code_view_03.showSoftInput();
    }
}
