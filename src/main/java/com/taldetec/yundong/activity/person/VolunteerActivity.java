/*
 * Checks the user's volunteer application status each time the screen comes to the front, and
 * opens the application form from a button. loadStatusInfo sends a form POST with no fields and
 * picks a dialog from the parsed state. State 2 shows only the status text, state 0 or 1 adds the
 * phone number and closes the screen on OK, and any other state shows nothing. A reply without
 * data, an error reply or a network failure gives a dialog that either calls loadStatusInfo again
 * or closes the screen.
 */
package com.taldetec.yundong.activity.person;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.ApplyVolunteerStatusBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;

/**
 * 义工界面
 */
public class VolunteerActivity extends SwipeBackActivity {
    private TextView tv_apply;

    @Override
    protected void onResume() {
        super.onResume();
        loadStatusInfo();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_volunteer);
        initSwipeBackView();
        titleText("义工");
        tv_apply = findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form; once it finishes, onResume above reloads the status.
                openActivity(VolunteerApplyActivity.class);
            }
        });
    }

    /**
     * Holds the last parsed status. It is overwritten on every successful reply and read only
     * inside onSuccess.
     */
    private ApplyVolunteerStatusBean mApplyVolunteerStatusBean;

    //加载义工申请状态
    public void loadStatusInfo() {
        new MyHttpRequest(MyUrl.VOLUNTEERSTATUS, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {
            }

            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
                showCommitProgress("正在连接", tag).setOnKeyListener();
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
                    mApplyVolunteerStatusBean = MyFunc.jsonParce(result.data, ApplyVolunteerStatusBean.class);
                    if (mApplyVolunteerStatusBean != null) {
                        // For state 2 both buttons do nothing, so the user stays on this screen
                        // where the apply button is available.
                        if (mApplyVolunteerStatusBean.state == 2) {
                            showDialogOneButton(IntegerStatusTransformUtil.getApplyVolunteerStatusByInt(mApplyVolunteerStatusBean.state), new BaseActivity.OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {
                                }

                                @Override
                                public void okClick(DialogInterface dialog) {
                                }
                            });
                        } else if (mApplyVolunteerStatusBean.state == 0 || mApplyVolunteerStatusBean.state == 1) {
                            showDialogOneButton(mApplyVolunteerStatusBean.tel + "，你的义工申请状态：" + IntegerStatusTransformUtil.getApplyVolunteerStatusByInt(mApplyVolunteerStatusBean.state), new BaseActivity.OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {
                                }

                                @Override
                                public void okClick(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }
                    } else {
                        // A success reply with no data: cancel closes the screen, while OK sends a
                        // new request, which may land in this same branch again.
                        showDialogOneButton(getString(R.string.result_true_but_data_is_null), new BaseActivity.OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                loadStatusInfo();
                            }
                        });
                    }

                } else {
                    // The dialog's buttons are relabelled "重新加载" for OK, which retries, and
                    // "关闭本页面" for cancel, which finishes the activity.
                    showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)), new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            loadStatusInfo();
                        }
                    }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure offers the same retry-or-close choice, showing the request
                // layer's message.
                showDialog(msg, new BaseActivity.OnDialogClickListener() {
                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        finish();
                    }

                    @Override
                    public void okClick(DialogInterface dialog) {
                        loadStatusInfo();
                    }
                }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
            }
        };

    }
}
