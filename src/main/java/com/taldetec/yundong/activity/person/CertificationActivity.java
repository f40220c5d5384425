/*
 * Runs the real-name certification screen: the user enters a payment-account number and refreshes
 * their province, city and district, then taps the title-bar button to start a chain of server
 * calls. If the fee is still unpaid, requestAlipay asks the server for an order string and
 * toAlipay runs the Alipay payment on a worker thread, with the result returned through mHandler.
 * A successful payment, or a caller that says the fee is already paid, leads to getCertToken. It
 * creates bizId, fetches a verification token and starts RPSDK face verification. Only when that
 * audit passes does toCert submit the account, area and address under the same bizId.
 */
package com.taldetec.yundong.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.PayTask;
import com.apliay.OrderUtils;
import com.apliay.PayResult;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.service.LocationService;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;

import java.util.Map;

public class CertificationActivity extends SwipeBackActivity {

    private static final String TAG = CertificationActivity.class.getSimpleName();
    /**
     * Chooses the path on the confirm button: true skips payment and goes straight to token
     * retrieval. It is read from the launch intent and defaults to false when the extra is absent.
     */
    private boolean isAlreadyPay = false;
    private String alipayAccount;
    private TextView tv_choose_address;
    private EditText et_zfb_account;
    /**
     * Shared between getCertToken, which sets it to a fresh trade number before each token
     * request, and toCert, which sends it back so the server can match the submission to the
     * verification. It stays empty until getCertToken passes its input checks.
     */
    private String bizId = "";

    /**
     * Starts this screen with the two extras that initView reads back. A null or empty account
     * leaves the input field blank.
     */
    public static void launche(Context ctx, boolean isAlreadyPay, String alipayAccount) {
        Intent intent = new Intent();
        intent.setClass(ctx, CertificationActivity.class);
        intent.putExtra("isAlreadyPay", isAlreadyPay);
        intent.putExtra("alipayAccount", alipayAccount);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_certification);
        initSwipeBackView();
        titleText("实名认证");
        setRightText("确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAlreadyPay) {
                    getCertToken();
                } else {
                    requestAlipay();
                }
            }
        });

        // Read after the listener is attached; the click handler reads the field when tapped, so
        // it sees these values.
        isAlreadyPay = getIntent().getBooleanExtra("isAlreadyPay", false);
        alipayAccount = getIntent().getStringExtra("alipayAccount");

        et_zfb_account = findViewById(R.id.et_zfb_account);
        tv_choose_address = findViewById(R.id.tv_choose_address);
        if (!TextUtils.isEmpty(alipayAccount)) {
            et_zfb_account.setText(alipayAccount);
        }

        tv_choose_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LocationService, then after a fixed 3-second delay reads whatever
                // location it has saved by then. If nothing is stored yet,
                // refreshAddressData(true) clears the field and shows a failure dialog.
                showCommitProgress("正在刷新...", "");
                startService(new Intent(CertificationActivity.this, LocationService.class));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCommitProgress();
                        refreshAddressData(true);
                    }
                }, 3000);
            }
        });
        // Initial fill uses stored location without a dialog, so an empty location on first
        // display stays silent.
        refreshAddressData(false);
    }

    /**
     * Builds "province,city,district" from saved preferences into the address field. The field is
     * left empty only when all three parts are empty. For example, "P", "C" and "" give "P,C," and
     * are shown as is, while three empties give ",,", which strips to "" and counts as missing.
     * The dialog appears only when nullIsNeedDialog is true.
     */
    public void refreshAddressData(boolean nullIsNeedDialog) {
        String localCityAreaStr = PrefereUtil.getString(PrefereUtil.Province) + ","
                + PrefereUtil.getString(PrefereUtil.CITY) + "," + PrefereUtil.getString(PrefereUtil.DISTRICT);
        if (!TextUtils.isEmpty(localCityAreaStr.replace(",", ""))) {
            tv_choose_address.setText(localCityAreaStr);
        } else {
            tv_choose_address.setText("");
            if (nullIsNeedDialog) {
                showDialogOneButton("获取所在地区失败，请稍后重试");
            }
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    LogUtil.d(TAG, "PayResult：" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.d("支付成功");
                        getCertToken();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        LogUtil.d("支付结果确认中");
                    } else {
                        LogUtil.d("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    public void toAlipay(final Activity activity, final String orderStr) {
        // payV2 blocks until the payment flow finishes, so it runs on a new thread. Its result map
        // is handed to mHandler as a SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Requests a payment order for the certification product. On success, the returned data string
     * is passed unchanged to toAlipay as the order string. Each failure branch offers a dialog:
     * reload calls this method again, and cancel closes the screen.
     */
    private void requestAlipay() {
        new MyHttpRequest(MyUrl.TOPAYCOST, MyHttpRequest.TYPE_POST_JSON) {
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
                        toAlipay(CertificationActivity.this, result.data);
                    } else {
                        showDialog(getShowMsg(result, getString(R.string.result_true_but_data_is_null)), new OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                requestAlipay();
                            }
                        }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                    }
                } else {
                    // When the server reports failure with this specific code, payment is skipped
                    // and token retrieval starts directly instead of showing an error.
                    if (result != null && TextUtils.equals(result.code, "10001")) {
                        getCertToken();
                    } else {
                        showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)), new OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                requestAlipay();
                            }
                        }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showDialog(msg, new OnDialogClickListener() {
                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        finish();
                    }

                    @Override
                    public void okClick(DialogInterface dialog) {
                        requestAlipay();
                    }
                }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
            }

            @Override
            public void buildParams() {
                addParam("productCode", "REAL_NAME_VERIFIED");
            }
        };
    }

    /**
     * Checks that both the account and area fields are non-empty, showing a toast and sending
     * nothing otherwise. It then assigns a new bizId and posts it for a verification token. A
     * non-empty token starts RPSDK. Retrying from a dialog re-enters this method and so generates
     * a new bizId.
     */
    private void getCertToken() {
        final String zfbAccountStr = et_zfb_account.getText().toString().trim();
        final String localCityAreaStr = tv_choose_address.getText().toString().trim();
        if (TextUtils.isEmpty(zfbAccountStr)) {
            showToast("请输入您的支付宝账号");
        } else if (TextUtils.isEmpty(localCityAreaStr)) {
            showToast("没有获取到你的位置信息哦，请点击刷新");
        } else {
            bizId = OrderUtils.getOutTradeNo();
            new MyHttpRequest(MyUrl.GETCERTTOKEN, MyHttpRequest.TYPE_POST_FORM) {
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
                        if (!TextUtils.isEmpty(result.data)) {
                            //开始认证
                            RPSDK.start(result.data, CertificationActivity.this, new RPSDK.RPCompletedListener() {
                                @Override
                                public void onAuditResult(RPSDK.AUDIT audit, String code) {
                                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                                        toCert();
                                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                                        showToast("认证不通过");
                                    } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                                        showToast("认证不通过，可能原因：用户主动取消/姓名证件校验不匹配");
                                    }
                                }
                            });
                        } else {
                            showDialog(getString(R.string.result_true_but_data_is_null), new OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {
                                    finish();
                                }

                                @Override
                                public void okClick(DialogInterface dialog) {
                                    getCertToken();
                                }
                            }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                        }
                    } else {
                        showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)), new OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                getCertToken();
                            }
                        }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    showDialog(msg, new OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            getCertToken();
                        }
                    }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                }

                @Override
                public void buildParams() {
                    addParam("bizId", bizId);
                }
            };
        }
    }

    /**
     * Submits the certification after a passed audit. It repeats the field checks because the
     * fields may have changed during verification. On success it shows the server message, or a
     * default string, and closes the screen. On failure, reload calls toCert again with the same
     * bizId.
     */
    private void toCert() {
        final String zfbAccountStr = et_zfb_account.getText().toString().trim();
        final String localCityAreaStr = tv_choose_address.getText().toString().trim();
        if (TextUtils.isEmpty(zfbAccountStr)) {
            showToast("请输入您的支付宝账号");
        } else if (TextUtils.isEmpty(localCityAreaStr)) {
            showToast("没有获取到你的位置信息哦，请点击刷新");
        } else {
            new MyHttpRequest(MyUrl.TOCERT, MyHttpRequest.TYPE_POST_FORM) {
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
                        showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)), new OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                toCert();
                            }
                        }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    showDialog(msg, new OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            toCert();
                        }
                    }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                }

                @Override
                public void buildParams() {
                    // Uses the bizId from the last getCertToken call, so this must follow a token
                    // request made in the same screen instance.
                    addParam("bizId", bizId);
                    addParam("alipayNumber", zfbAccountStr);
                    addParam("area", localCityAreaStr);
                    // Strips the comma-free area prefix from the stored full address, leaving the
                    // street part. For example, area "P,C,D" becomes "PCD", and an address
                    // "PCDRoad 5" is sent as "Road 5". An address that does not contain "PCD" is
                    // sent unchanged.
                    final String provinceCityAreaStr = localCityAreaStr.replace(",", "");
                    addParam("address", PrefereUtil.getString(PrefereUtil.ADDRESS).replace(provinceCityAreaStr, ""));
                }
            };
        }
    }

}
