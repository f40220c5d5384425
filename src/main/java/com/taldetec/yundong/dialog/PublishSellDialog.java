/*
 * Shows a sell-order form inside MainActivity. The form takes a unit price, a quantity and a pay
 * password, and shows the current price and the fee at the top. Both field watchers recompute the
 * total (tv_02) and its converted value (tv_03) from the price, the quantity and miliToRmb in the
 * stored user JSON. The price watcher also trims the input as it is typed. The OK button re-checks
 * every field and the price range, then toRequest posts the form; on success the dialog closes and
 * the trade record screen opens. The watchers, the button and toRequest share the three EditText
 * fields and mBuySellStatBean.
 */
package com.taldetec.yundong.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.BuySellStatBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.ResultUtils;
import com.taldetec.yundong.util.SoftKeyboardUtil;

public class PublishSellDialog extends BaseDialog {
    private MainActivity aty;
    /**
     * Supplies the allowed price range: current is the lower bound and histroyHeight the upper
     * bound in every check below, each compared through Double.valueOf.
     */
    private BuySellStatBean mBuySellStatBean;
    private TextView tv_01, tv_info_01, tv_02, tv_03, tv_04;
    private EditText et_info_01, et_info_02, et_info_03;
    private ImageView iv_delete_01, iv_delete_02, iv_delete_03;
    private Button btn_cancel, btn_ok;

    /**
     * aty is kept for the progress indicator, the one-button message dialogs, hiding the keyboard
     * and launching the trade record screen.
     */
    public PublishSellDialog(MainActivity aty, BuySellStatBean mBuySellStatBean) {
        super(aty, R.style.MyDialogStyle);
        this.aty = aty;
        this.mBuySellStatBean=mBuySellStatBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_sell_layout);
        setScreenSize(0.85f);
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
        tv_03 = findViewById(R.id.tv_03);
        tv_04 = findViewById(R.id.tv_04);
        if (mBuySellStatBean!=null){
            tv_01.setText("当前价格：" + mBuySellStatBean.current);
        }
        // User data is read as JSON from the "userAllData" preference; the fee label keeps its
        // layout text when that data or its fee is missing.
        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if (mPersonInfoBean != null && !TextUtils.isEmpty(mPersonInfoBean.fee)) {
            tv_04.setText(mPersonInfoBean.fee + "%");
        }
        tv_info_01 = findViewById(R.id.tv_info_01);
        // Shows the accepted range as lower-upper, the same bounds that the watcher and the OK
        // button enforce.
        tv_info_01.setText("单价$(" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight + ")");
        et_info_01 = findViewById(R.id.et_info_01);
        et_info_02 = findViewById(R.id.et_info_02);
        et_info_03 = findViewById(R.id.et_info_03);
        iv_delete_01 = findViewById(R.id.iv_delete_01);
        iv_delete_02 = findViewById(R.id.iv_delete_02);
        iv_delete_03 = findViewById(R.id.iv_delete_03);
        et_info_01.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The deletes below change the Editable, which calls this watcher again. price is
                // a snapshot taken before those deletes, so the index checks still use the old
                // text, and the range checks stop once the field has changed.
                String price = et_info_01.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    tv_02.setText("0.00");
                    tv_03.setText("0.00");
                } else if (price.length() == 1 && price.indexOf("0") != 0) {
                    showToast("请输入单价" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight);
                    s.delete(0, 1);
                } else if (price.length() == 2 && price.indexOf(".") != 1) {
                    showToast("请输入单价" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight);
                    s.delete(1, 2);
                } else {
                    // From three characters on, the text is normalised: a leading dot is cut off
                    // with everything after it, a second dot is removed, and the decimals are
                    // limited to two.
                    if (price.indexOf(".") != -1) {
                        // A text that starts with a dot is cleared entirely, because the deletion
                        // runs from that index, 0, to the end.
                        if(price.indexOf(".")==0){
                            s.delete(price.indexOf("."),price.length());
                        }
                        // Counts dots by scanning with indexOf from just past each match; "0.1.2"
                        // gives a count of 2, and removing the last dot leaves "0.12".
                        int count=0;
                        int start=0;
                        while ((start=price.indexOf(".",start))>=0) {
                            count++;
                            start = start + ".".length();
                        }
                        if(count>1){
                            s.delete(price.lastIndexOf("."),price.lastIndexOf(".")+1);
                        }
                        // Keeps at most two digits after the first dot: in "0.123" the dot is at
                        // 1, so everything from index 4 is dropped, giving "0.12".
                        if (s.length() > price.indexOf(".") + 3) {
                            s.delete(price.indexOf(".") + 3, price.length());
                        }
                    }
                    if (!price.equals(s.toString())) {
                        return;
                    }
                    // An entry of three or more characters above histroyHeight loses its last
                    // character; the length guard skips the deletion when a nested call has
                    // already shortened the field.
                    if (price.length()>=3 && Double.valueOf(price) > Double.valueOf(mBuySellStatBean.histroyHeight)) {
                        showToast("请输入单价" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight);
                        if(s.length()>=price.length()){
                            s.delete(price.length() - 1, price.length());
                        }
                    }
                    // A three-character price such as "0.1" is padded to "0.10" only in the local
                    // copy, so it reaches the length-four check below while the field still holds
                    // "0.1".
                    if (price.length() == 3) {
                        price = price + "0";
                    }

                    // For a price below current or above histroyHeight: with "0.1" typed and
                    // current at 0.15, "0.10" fails and the toast shows, but nothing is deleted,
                    // because the field (3 chars) is shorter than the padded copy (4); a typed
                    // "0.12" would lose its last digit instead.
                    if (price.length()>=4 && (Double.valueOf(price) < Double.valueOf(mBuySellStatBean.current) || Double.valueOf(price) > Double.valueOf(mBuySellStatBean.histroyHeight))) {
                        showToast("请输入单价" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight);
                        if(s.length()>=price.length()){
                            s.delete(price.length() - 1, price.length());
                        }
                    } else if(!TextUtils.isEmpty(et_info_02.getText().toString())&&RegexManager.isNum(et_info_02.getText().toString())){
                        Double total=Double.valueOf(price) *Integer.valueOf(et_info_02.getText().toString());
                        tv_02.setText("" + FormatUtil.retainTwoPlaces(total));
                        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
                        if (mPersonInfoBean != null) {
                            tv_03.setText("" + FormatUtil.retainTwoPlaces(total * mPersonInfoBean.miliToRmb));
                        }
                    }

                }
            }
        });
        et_info_02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A quantity change only recomputes the totals: the price is used as typed, with
                // no range check, and the quantity is parsed with Integer.valueOf without the
                // isNum test.
                String count = et_info_02.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    tv_02.setText("0.00");
                    tv_03.setText("0.00");
                } else {
                    if(!TextUtils.isEmpty(et_info_01.getText().toString())){
                        Double total=Double.valueOf(et_info_01.getText().toString()) * Integer.valueOf(count);
                        tv_02.setText("" + FormatUtil.retainTwoPlaces(total));
                        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
                        if (mPersonInfoBean != null) {
                            tv_03.setText("" + FormatUtil.retainTwoPlaces(total * mPersonInfoBean.miliToRmb));
                        }
                    }

                }
            }
        });
        // Each clear button empties its field; for price and quantity this runs the field's
        // watcher, which resets both totals to 0.00.
        iv_delete_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_info_01.setText("");
            }
        });
        iv_delete_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_info_02.setText("");
            }
        });
        iv_delete_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_info_03.setText("");
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for each field, since any of the three may have focus, before
                // dismissing.
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
                dismiss();
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = et_info_01.getText().toString();
                String count = et_info_02.getText().toString();
                String password = et_info_03.getText().toString();

                // Empty fields are reported in the order price, quantity, password, each with its
                // field's hint as the message, so only the first missing one is shown.
                if (TextUtils.isEmpty(price)) {
                    aty.showDialogOneButton(et_info_01.getHint().toString());
                } else if (TextUtils.isEmpty(count)) {
                    aty.showDialogOneButton(et_info_02.getHint().toString());
                } else if (TextUtils.isEmpty(password)) {
                    aty.showDialogOneButton(et_info_03.getHint().toString());
                } else if (Double.valueOf(price) < Double.valueOf(mBuySellStatBean.current) || Double.valueOf(price) > Double.valueOf(mBuySellStatBean.histroyHeight)) {
                    aty.showDialogOneButton("请输入单价" + mBuySellStatBean.current + "-" + mBuySellStatBean.histroyHeight);
                } else {
                    toRequest(price, count, password);
                }
            }
        });
    }

    /**
     * Posts the order as a form to MyUrl.PUBLISHSELLBUY; the method only constructs the anonymous
     * MyHttpRequest, and its callbacks handle the progress indicator and the outcome.
     */
    public void toRequest(final String price, final String count, final String password) {
        new MyHttpRequest(MyUrl.PUBLISHSELLBUY, MyHttpRequest.TYPE_POST_FORM) {
            // onBefore shows MainActivity's commit progress with the request tag, and onAfter
            // hides it again.
            @Override
            public void onBefore(String tag) {
                aty.showCommitProgress("正在连接", tag);
            }

            @Override
            public void onAfter() {
                aty.hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                // The keyboard is hidden on both success and failure, before any message appears.
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                // Each branch shows the server message through ResultUtils.jsonShowMsg and passes
                // its own string resource.
                if (ResultUtils.jsonIsSuccess(result)) {
                    ResultUtils.jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                    //延迟500毫秒后关闭并打开交易记录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            MyTradeRecordActivity.launche(aty, 1);
                        }
                    }, 500);
                } else {
                    ResultUtils.jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On a request failure only the failure text is shown as a toast, and the dialog
                // stays open with its fields intact.
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_01);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_02);
                SoftKeyboardUtil.hideSoftKeyboard(aty, et_info_03);
                ResultUtils.showToast(msg);
            }

            @Override
            public void buildParams() {
                // type is always sent as 2 and the quantity goes under the key num; the other
                // values are the field strings as entered.
                addParam("type",2);
                addParam("price", price);
                addParam("num", count);
                addParam("payPassword", password);
            }
        };
    }
}
