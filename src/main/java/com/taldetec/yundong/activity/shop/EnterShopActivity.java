/*
 * Shows the mall's merchant application form and controls access to it by the applicant's current
 * status, which is fetched from the server. Each resume calls loadStatusInfo and stores the parsed
 * result in mApplyShopStatusBean. Depending on the status, the form is backfilled, a status dialog
 * is shown, or a dialog offers to close the page. The save button reads that stored bean, checks
 * the form fields in a fixed order and hands them, with the bean, to PayEnterShopActivity. The
 * address text comes from the wheel chooser through onAddressChange, and the agreement link
 * fetches a dictionary entry whose first value is opened in BrowserActivity.
 */
package com.taldetec.yundong.activity.shop;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.ApplyShopStatusBean;
import com.taldetec.yundong.bean.DictionaryBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.view.wheelview.WheelUtil;
import com.taldetec.yundong.view.wheelview.view.ChooseAddressWheel;
import com.taldetec.yundong.view.wheelview.view.listener.OnAddressChangeListener;

/**
 * 入驻商家
 */
public class EnterShopActivity extends SwipeBackActivity implements View.OnClickListener ,OnAddressChangeListener {

    private EditText et_name,et_phone,et_shop_name,et_detail_address,et_shop_phone;
    private TextView tv_choose_address,tv_agreement,tv_save;
    private CheckBox cb_agree;

    private ChooseAddressWheel chooseAddressWheel;
    /**
     * Latest status returned by loadStatusInfo. It is null until a successful response has been
     * parsed. Saving is refused while it is null, and it is passed on to the payment screen.
     */
    private ApplyShopStatusBean mApplyShopStatusBean;
    /**
     * Set once a rejected application has been copied into the form, so the reload on a later
     * resume does not overwrite what the user has edited since.
     */
    private boolean isFormFilled = false;

    /**
     * The status is reloaded on every resume, not only on creation, so returning from the payment
     * screen or any other page refreshes the status and the blocking dialogs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadStatusInfo();
    }

    /**
     * Wires the views and click handlers, then builds the address wheel with an empty initial
     * province, city and district, so chooseAddressWheel is already assigned when this method
     * returns.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_enter_shop);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_shop_name = findViewById(R.id.et_shop_name);
        et_detail_address = findViewById(R.id.et_detail_address);
        et_shop_phone = findViewById(R.id.et_shop_phone);
        tv_choose_address = findViewById(R.id.tv_choose_address);
        cb_agree = findViewById(R.id.cb_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_save = findViewById(R.id.tv_save);

        tv_choose_address.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        titleText("入驻商城");
        initWheel("","","");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_choose_address:
                // initWheel assigns the wheel during initView, so this branch only toasts if that
                // assignment left it null.
                if(chooseAddressWheel == null){
                    showToast("地址选择本地初始化失败");
                }else{
                    chooseAddressWheel.show(v);
                }
                break;
            case R.id.tv_save:
                // The bean is null before any successful status load, or after a successful
                // response whose data did not parse. The dialog lets the user retry loadStatusInfo
                // or leave the page.
                if(mApplyShopStatusBean == null){
                    showDialog("申请状态获取失败，请稍后刷新界面", new OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            EnterShopActivity.this.finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            EnterShopActivity.this.loadStatusInfo();
                        }
                    }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                }else{
                    // Texts are read without trimming, so a field holding only spaces passes the
                    // emptiness checks below.
                    String name = et_name.getText().toString();
                    String phone = et_phone.getText().toString();
                    String shopName = et_shop_name.getText().toString();
                    String address = tv_choose_address.getText().toString();
                    String detailAddress = et_detail_address.getText().toString();
                    String customPhone = et_shop_phone.getText().toString();
                    // Checks run in form order and stop at the first failure, so only one toast
                    // appears. For example, with the name filled and the phone empty, only the
                    // phone prompt shows. The agreement checkbox is checked last.
                    if(TextUtils.isEmpty(name)){
                        showToast("请填写联系人");
                    }else if(TextUtils.isEmpty(phone)){
                        showToast("请填写联系电话");
                    }else if(TextUtils.isEmpty(shopName)){
                        showToast("请填写店铺名称");
                    }else if(TextUtils.isEmpty(address)){
                        showToast("请选择地区");
                    }else if(TextUtils.isEmpty(detailAddress)){
                        showToast("请填写详细地址");
                    }else if(TextUtils.isEmpty(customPhone)){
                        showToast("请填写客服电话");
                    }else if(!cb_agree.isChecked()){
                        showToast("请先阅读并同意入驻协议！");
                    }else{
                        // All six field values and the status bean go to the payment screen, and
                        // nothing is sent to the server from this page.
                        PayEnterShopActivity.launche(this,name,phone,shopName,address,detailAddress,customPhone,mApplyShopStatusBean);
                    }
                }

                break;
            case R.id.tv_agreement:
                // The dictionary key applyProtocolUrl is appended directly to the dictionary URL,
                // and buildParams adds no parameters.
                new MyHttpRequest(MyUrl.GETDICTIONARY+"applyProtocolUrl",MyHttpRequest.TYPE_GET){
                    @Override
                    public void buildParams() {

                    }

                    @Override
                    public void onBefore(String tag) {
                        super.onBefore(tag);
                        showCommitProgress("正在连接",tag);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideCommitProgress();
                    }

                    @Override
                    public void onSuccess(String resultStr) {
                        JsonResult result = MyFunc.jsonParce(resultStr,JsonResult.class);
                        if(jsonIsSuccess(result)){
                            // The data field is itself JSON and is parsed a second time, into an
                            // array of dictionary entries.
                            DictionaryBean[] dictionaryBeans = MyFunc.jsonParce(result.data,DictionaryBean[].class);
                            if(dictionaryBeans == null || dictionaryBeans.length <= 0){
                                showDialogOneButton(getShowMsg(result,getString(R.string.result_true_but_data_is_null)));
                            }else {
                                // Only the first entry is used: its dictValue is opened as the
                                // agreement page, and any further entries are ignored.
                                BrowserActivity.launche(EnterShopActivity.this, "入驻协议", dictionaryBeans[0].dictValue);
                            }
                        }else{
                            showDialogOneButton(getShowMsg(result,getString(R.string.result_false_but_msg_is_null)));
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request shows its message in a single-button dialog and leaves
                        // the form open.
                        showDialogOneButton(msg);
                    }
                };
                break;
        }
    }

    /**
     * 设置区域选择器
     * @param province
     * @param city
     * @param area
     */
    private void initWheel(String province, String city, String area) {
        chooseAddressWheel = new ChooseAddressWheel(this);
        chooseAddressWheel.setOnAddressChangeListener(this);
        // The three strings are the initial selection handed to WheelUtil, and initView passes
        // empty strings.
        WheelUtil.initData(chooseAddressWheel,province,city,area);
    }

    @Override
    public void onAddressChange(String province, String city, String district, String provinceId, String cityId,
                                String districtId) {
        // Joins the three names with commas, so province A, city B and district C give "A,B,C".
        // The ids are dropped, and this text is the address that onClick validates and sends on.
        tv_choose_address.setText(province+","+city+","+district);
    }

    /**
     * 加载申请信息
     */
    public void loadStatusInfo(){
        // Posts a form with no parameters. Every error path below ends in a dialog whose OK calls
        // this method again and whose cancel finishes the activity.
        new MyHttpRequest(MyUrl.ENTERSHOPSTATUS,MyHttpRequest.TYPE_POST_FORM){
            @Override
            public void buildParams() {

            }

            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
                showCommitProgress("正在连接",tag).setOnKeyListener();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr,JsonResult.class);
                if(jsonIsSuccess(result)){
                    // The stored bean is replaced on every successful response, including by null
                    // when the data does not parse, and a null bean then blocks saving in onClick.
                    mApplyShopStatusBean = MyFunc.jsonParce(result.data,ApplyShopStatusBean.class);
                    if(mApplyShopStatusBean != null){
                        if(mApplyShopStatusBean.status == -1){//回填已提交的申请信息

                            // These calls overwrite anything already typed, so they run only on
                            // the first load that returns the application, not on every resume.
                            if(!isFormFilled){
                                isFormFilled = true;
                                et_name.setText(mApplyShopStatusBean.contacts);
                                et_phone.setText(mApplyShopStatusBean.contactsPhone);
                                et_shop_name.setText(mApplyShopStatusBean.shopName);
                                tv_choose_address.setText(mApplyShopStatusBean.address);
                                et_detail_address.setText(mApplyShopStatusBean.detailAddress);
                                et_shop_phone.setText(mApplyShopStatusBean.customerPhone);
                            }

                            // Both handlers of this dialog are empty, so dismissing it leaves the
                            // backfilled form open for editing and resubmission.
                            showDialogOneButton(IntegerStatusTransformUtil.getApplyShopStatusByInt(mApplyShopStatusBean.status), new OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {

                                }

                                @Override
                                public void okClick(DialogInterface dialog) {

                                }
                            });

                        }else if(mApplyShopStatusBean.status == 1 || mApplyShopStatusBean.status == 2){
                            // For status 1 or 2, the message names the contact and the shop. For
                            // example, contact X and shop Y give "X，你的店铺：Y，" followed by the
                            // status text. OK closes the page. Any other status shows no dialog
                            // here and leaves the form usable.
                            showDialogOneButton(mApplyShopStatusBean.contacts+"，你的店铺："+mApplyShopStatusBean.shopName+"，"+IntegerStatusTransformUtil.getApplyShopStatusByInt(mApplyShopStatusBean.status), new OnDialogClickListener() {
                                @Override
                                public void cancelClick(DialogInterface dialog) {

                                }

                                @Override
                                public void okClick(DialogInterface dialog) {
                                    EnterShopActivity.this.finish();
                                }
                            });
                        }

                    }else{
                        // Reached when the response is successful but its data is missing or
                        // unparseable. OK retries the load and cancel closes the page.
                        showDialogOneButton(getString(R.string.result_true_but_data_is_null), new OnDialogClickListener() {
                            @Override
                            public void cancelClick(DialogInterface dialog) {
                                EnterShopActivity.this.finish();
                            }

                            @Override
                            public void okClick(DialogInterface dialog) {
                                EnterShopActivity.this.loadStatusInfo();
                            }
                        });
                    }
                }else{
                    // A response not judged successful shows the server's message, or a default
                    // one, with reload and close buttons.
                    showDialog(getShowMsg(result,getString(R.string.result_false_but_msg_is_null)), new OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                            EnterShopActivity.this.finish();
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            EnterShopActivity.this.loadStatusInfo();
                        }
                    }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed request gets the same reload-or-close choice as an unsuccessful
                // response.
                showDialog(msg, new OnDialogClickListener() {
                    @Override
                    public void cancelClick(DialogInterface dialog) {
                        EnterShopActivity.this.finish();
                    }

                    @Override
                    public void okClick(DialogInterface dialog) {
                        EnterShopActivity.this.loadStatusInfo();
                    }
                }).setBtnOkTxt("重新加载").setBtnCancelTxt("关闭本页面");
            }
        };
        }

}
