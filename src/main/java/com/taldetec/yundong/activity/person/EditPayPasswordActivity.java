/*
 * Changes the pay password in three steps on one screen, with one code input view each for the old
 * password, the new password and its repetition. showInputText01/02/03 make exactly one view
 * visible, set the step hint, clear the other two and raise the keyboard on the shown one. Each
 * view's completion callback stores its code in payPassword, newPayPassword or newPayPassword1 and
 * moves to the next step. The third step compares the two new codes and, if they match, calls
 * editPayPassword, which posts all three. The back text walks the steps in reverse.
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

/**
 * 说明：修改支付密码界面
 */
public class EditPayPasswordActivity extends SwipeBackActivity {

    /**
     * Only one of the three views is visible at a time. The back handler and the step methods rely
     * on that to know which step is current.
     */
    private PhoneCodeInputView input_code_view_01, input_code_view_02, input_code_view_03;
    private TextView tv_back, tv_step_tips, tv_forget_pwd;
    /**
     * The entered codes outlive the views' contents: clearing a view does not reset these strings.
     * They are only overwritten when that step is completed again, and buildParams reads whatever
     * they hold when the request is built.
     */
    private String payPassword = "";
    private String newPayPassword = "";
    private String newPayPassword1 = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_pay_password);
        initSwipeBackView();
        tv_back = generateFindViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in step order. From step 2 it goes back to step 1 and from step 3 to
                // step 2, while from step 1 the screen is closed.
                if (input_code_view_01.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (input_code_view_02.getVisibility() == View.VISIBLE) {
                    showInputText01();
                } else if (input_code_view_03.getVisibility() == View.VISIBLE) {
                    showInputText02();
                }
            }
        });
        tv_step_tips = generateFindViewById(R.id.tv_step_tips);

        tv_forget_pwd = generateFindViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResetPayPasswordActivity.class);
            }
        });

        input_code_view_01 = generateFindViewById(R.id.input_code_view_01);
        // The first view gets the keyboard right away, since step 1 is where input starts.
        input_code_view_01.showSoftInput();
        input_code_view_01.setOnInputListener(new PhoneCodeInputView.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                payPassword = code;
                showInputText02();
            }

            @Override
            public void onInput() {

            }
        });
        input_code_view_02 = generateFindViewById(R.id.input_code_view_02);
        input_code_view_02.setOnInputListener(new PhoneCodeInputView.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                newPayPassword = code;
                showInputText03();
            }

            @Override
            public void onInput() {

            }
        });
        input_code_view_03 = generateFindViewById(R.id.input_code_view_03);
        input_code_view_03.setOnInputListener(new PhoneCodeInputView.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                newPayPassword1 = code;
                // On a mismatch the dialog is shown and the user re-enters the new password from
                // step 2, which also clears this view. The old password stored in payPassword is
                // kept, so step 1 is not repeated.
                if (!newPayPassword.equals(newPayPassword1)) {
                    showDialogOneButton("两次密码输入不一致").setBtnOkTxt("重新输入");
                    showInputText02();
                } else {
                    editPayPassword();
                }
            }

            @Override
            public void onInput() {

            }
        });
    }


    private void editPayPassword() {
        new MyHttpRequest(MyUrl.EDITPAYPASSWORD, MyHttpRequest.TYPE_POST_FORM) {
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
                    finish();
                } else {
                    // A rejected change offers two ways out. Cancel closes the screen. Retry
                    // restarts from step 1 and clears steps 2 and 3, so all three codes are
                    // entered again before the next request.
                    showDialog(getShowMsg(result, "修改支付密码失败，请重新尝试"), new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            showInputText01();
                        }
                    }).setBtnOkTxt("重试");
                }
            }

            @Override
            public void onFailure(String error) {
                // On a transport failure, retry calls editPayPassword again with the same three
                // stored codes, without asking the user to re-enter them.
                showDialog(error, new BaseActivity.OnDialogClickListener() {
                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        finish();
                    }

                    @Override
                    public void okClick(DialogInterface dialog) {
                        editPayPassword();
                    }
                }).setBtnOkTxt("重试");
            }

            @Override
            public void buildParams() {
                addParam("payPassword", payPassword);
                addParam("newPayPassword", newPayPassword);
                addParam("newPayPassword1", newPayPassword1);
            }
        };
    }

    /**
     * Step 1: the old-password view keeps its contents here, while the views for steps 2 and 3 are
     * emptied.
     */
    private void showInputText01() {
        tv_step_tips.setText("请输入原支付密码，以验证身份");
        input_code_view_01.setVisibility(View.VISIBLE);
        input_code_view_02.setVisibility(View.GONE);
        input_code_view_03.setVisibility(View.GONE);
        input_code_view_01.showSoftInput();
        input_code_view_02.clearInput();
        input_code_view_03.clearInput();
    }

    /**
     * Step 2 empties both other views, so coming back from step 3 after a mismatch starts both
     * new-password entries afresh.
     */
    private void showInputText02() {
        tv_step_tips.setText("请输入新支付密码");
        input_code_view_01.setVisibility(View.GONE);
        input_code_view_02.setVisibility(View.VISIBLE);
        input_code_view_03.setVisibility(View.GONE);
        input_code_view_01.clearInput();
        input_code_view_02.showSoftInput();
        input_code_view_03.clearInput();
    }

    /**
     * Step 3 is reached only from step 2's completion callback; the two earlier views are emptied
     * but their codes stay in the fields.
     */
    private void showInputText03() {
        tv_step_tips.setText("请再次输入新支付密码");
        input_code_view_01.setVisibility(View.GONE);
        input_code_view_02.setVisibility(View.GONE);
        input_code_view_03.setVisibility(View.VISIBLE);
        input_code_view_01.clearInput();
        input_code_view_02.clearInput();
        input_code_view_03.showSoftInput();
    }
}
