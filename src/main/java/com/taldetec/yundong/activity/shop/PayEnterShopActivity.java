/*
 * Shows the paid step of a shop application: the applicant and shop details come in through the
 * launching Intent, and the payment options the server allows are shown as radio buttons. After
 * the user confirms, the mili option or an already-paid Alipay application goes straight to
 * applyShopRequest. An unpaid Alipay application first gets an order string from requestAlipay,
 * runs the Alipay SDK on a worker thread in toAlipay, and hands the result to mHandler on the main
 * thread, which submits the application only on status 9000. The string fields set in initView and
 * the checked radio button are shared state, read later by applyShopRequest's buildParams.
 */
package com.taldetec.yundong.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.apliay.PayResult;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.ApplyShopStatusBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;

import java.util.Map;

public class PayEnterShopActivity extends SwipeBackActivity {
    private static final String TAG = PayEnterShopActivity.class.getSimpleName();

    /**
     * The what code that toAlipay puts on its result message, which is the only case mHandler
     * handles.
     */
    private static final int SDK_PAY_FLAG = 1;

    public TextView tv_proposer_name;
    public TextView tv_shop_name;
    public RadioGroup radioGroup_type;
    public RadioButton rd_type_01;
    public RadioButton rd_type_02;
    public Button btn_submit;
    public TextView tv_tips;

    public String nameStr;
    public String phoneStr;
    public String shopNameStr;
    public String cityAreaStr;
    public String addressStr;
    public String shopPhoneStr;
    public String applyTips;
    public ApplyShopStatusBean mApplyShopStatusBean;

    /**
     * Packs each argument as an extra keyed by its parameter name, and initView reads them back
     * under those same keys. The bean travels as a Serializable extra and must not be null,
     * because initView dereferences it without a check.
     */
    public static void launche(Context ctx, String nameStr, String phoneStr, String shopNameStr,
                               String cityAreaStr, String addressStr, String shopPhoneStr,
                               ApplyShopStatusBean mApplyShopStatusBean) {
        Intent intent = new Intent();
        intent.setClass(ctx, PayEnterShopActivity.class);
        intent.putExtra("nameStr", nameStr);
        intent.putExtra("phoneStr", phoneStr);
        intent.putExtra("shopNameStr", shopNameStr);
        intent.putExtra("cityAreaStr", cityAreaStr);
        intent.putExtra("addressStr", addressStr);
        intent.putExtra("shopPhoneStr", shopPhoneStr);
        intent.putExtra("mApplyShopStatusBean", mApplyShopStatusBean);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_enter_shop);

        // 添加Activity到SWipeBackLayout
        initSwipeBackView();

        titleText("支付入驻申请");

        nameStr = getIntent().getStringExtra("nameStr");
        phoneStr = getIntent().getStringExtra("phoneStr");
        shopNameStr = getIntent().getStringExtra("shopNameStr");
        cityAreaStr = getIntent().getStringExtra("cityAreaStr");
        addressStr = getIntent().getStringExtra("addressStr");
        shopPhoneStr = getIntent().getStringExtra("shopPhoneStr");
        // This cast matches the putExtra in launche; a bean of another type would throw
        // ClassCastException here.
        mApplyShopStatusBean = (ApplyShopStatusBean) getIntent().getSerializableExtra("mApplyShopStatusBean");

        tv_proposer_name = findViewById(R.id.tv_proposer_name);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_tips = findViewById(R.id.tv_tips);
        radioGroup_type = findViewById(R.id.radioGroup_type);
        rd_type_01 = findViewById(R.id.rd_type_01);
        rd_type_02 = findViewById(R.id.rd_type_02);
        btn_submit = findViewById(R.id.btn_submit);

        tv_proposer_name.setText("申请人：" + nameStr);
        tv_shop_name.setText("店铺名称：" + shopNameStr);
        // The listener is registered before the setChecked calls below, so those calls fire it and
        // the tip text matches the option that starts selected. Later taps swap the tip between
        // the two server-supplied messages.
        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rd_type_01.isChecked()) {
                    tv_tips.setText(mApplyShopStatusBean.miliPayMsg);
                } else if (rd_type_02.isChecked()) {
                    tv_tips.setText(mApplyShopStatusBean.aliPayMsg);
                }
            }
        });

        //初始化支付方式显示
        if(mApplyShopStatusBean.aliPay){
            rd_type_02.setVisibility(View.VISIBLE);
            rd_type_02.setChecked(true);
        }
        // This check runs after the aliPay one. When both flags are true and the two buttons share
        // the group, mili ends up selected. When neither flag is true, no button is checked and
        // the confirm dialog falls through to the unsupported-payment message.
        if(mApplyShopStatusBean.miliPay){
            rd_type_01.setVisibility(View.VISIBLE);
            rd_type_01.setChecked(true);
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("确认进行支付吗？", new OnDialogClickListener() {
                    @Override
                    public void cancelClick(DialogInterface dialog) {
                    }

                    @Override
                    public void okClick(DialogInterface dialog) {
                        // The checked button decides the route, and buildParams later reads the
                        // same state to send payType. For example, mili checked sends payType 0
                        // with no Alipay step, while Alipay with isPay 1 submits directly and
                        // sends payType 1.
                        if (rd_type_01.isChecked()) {
                            //米豆支付
                            applyShopRequest();

                        } else if (rd_type_02.isChecked()) {
                            //支付宝支付
                            if (mApplyShopStatusBean.isPay == 0) {
                                //isPay 为0时先走支付宝支付，否则直接提交入驻申请
                                requestAlipay();
                            } else {
                                applyShopRequest();
                            }
                        } else {
                            showDialogOneButton("当前暂不支持入驻支付，如有相关疑问，请联系客服。");
                        }
                    }
                });
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the
     * UI thread. The second argument, true, asks the SDK to show its loading indicator. The result
     * map is not handled here; it is passed to mHandler as a message.
     */
    public void toAlipay(final Activity activity, final String orderInfoStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfoStr, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast is unchecked but matches the Map that toAlipay stores in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    LogUtil.d(TAG, "PayResult：" + resultInfo);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        LogUtil.d("支付成功");
                        // Only the 9000 status moves on to the application request. Status 8000
                        // and every other status just log, leaving the screen open so the user can
                        // press submit again.
                        applyShopRequest();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单的支付结果可能还在等待中支付结果，请以服务端的异步通知的状态为准。
                        LogUtil.d("支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LogUtil.d("支付失败");
                    }
                    break;
                }

            }
        }

    };


    /***
     * 获取支付宝支付订单信息
     */
    private void requestAlipay() {
        // Posts productCode SHOP_SETTLED to get the order string that toAlipay hands to the SDK.
        // Every error dialog here offers retry, which calls this method again, or close, which
        // finishes the page.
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
            public void onSuccess(final String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    if (jsonObjNotNull(result)) {
                        // A successful reply carries the order info in data, and the SDK is
                        // started with this activity as its context.
                        toAlipay(PayEnterShopActivity.this, result.data);
                    } else {
                        showDialog(getShowMsg(result, getString(R.string.result_true_but_data_is_null)),
                                new OnDialogClickListener() {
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

                    // A failed reply with code 10001 is not shown as an error; the application is
                    // submitted directly, the same as the isPay path that skips payment. A null
                    // result skips this check and goes to the error dialog.
                    if (result != null && TextUtils.equals(result.code, "10001")) {
                        applyShopRequest();
                    } else {

                        showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)),
                                new OnDialogClickListener() {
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

                addParam("productCode","SHOP_SETTLED");

            }
        };
    }

    /***
     * 添加入驻
     */
    private void applyShopRequest() {
        // Submits the application using the fields read in initView. It is reached from the
        // confirm dialog, from a 9000 pay result, or from code 10001, and it retries itself from
        // the error dialogs.
        new MyHttpRequest(MyUrl.ADDENTERSHOP, MyHttpRequest.TYPE_POST_JSON) {
            @Override
            public void onBefore(String tag) {
                showCommitProgress("正在连接", tag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(final String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    showDialogOneButton(getShowMsg(result, getString(R.string.result_true_but_msg_is_null)), new OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {

                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            // On success, OK closes EnterShopActivity and then this page, so the
                            // user does not land back on the filled-in form.
                            AppUtil.finishActivity(EnterShopActivity.class);
                            finish();
                        }
                    });
                } else {
                    showDialog(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)),
                            new OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {
                                    finish();
                                }

                                @Override
                                public void okClick(DialogInterface dialog) {
                                    applyShopRequest();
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
                        applyShopRequest();
                    }
                }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
            }

            @Override
            public void buildParams() {
                addParam("contacts", nameStr);
                addParam("contactsPhone", phoneStr);
                addParam("shopName", shopNameStr);
                // The city or area string is sent as address, and the street part as
                // detailAddress.
                addParam("address", cityAreaStr);
                addParam("detailAddress", addressStr);
                addParam("customerPhone", shopPhoneStr);
                //0米豆 1支付宝
                if (rd_type_01.isChecked()) {
                    addParam("payType", "0");
                } else if (rd_type_02.isChecked()) {
                    addParam("payType", "1");
                }

            }
        };
    }

}
