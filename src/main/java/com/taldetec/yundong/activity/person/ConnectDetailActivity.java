/*
 * Shows the detail of one lending record passed in through launche. initView reads the ConnectBean
 * and, when it is absent, shows a dialog whose OK button closes the screen. Otherwise it sets the
 * title from type 1–4, hides every optional view, then shows only those belonging to that type.
 * The time and countdown texts are fixed strings, not read from the bean. Each copy link, the
 * add-image view and each button only opens a one-button dialog showing its own text, and no
 * request is made.
 */
package com.taldetec.yundong.activity.person;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.ConnectBean;

/**
 * 已止接明细
 */
public class ConnectDetailActivity extends SwipeBackActivity {
    /**
     * The extra key must match the getSerializableExtra call in initView.
     */
    public static void launche(Context ctx, ConnectBean mConnectBean) {
        Intent intent = new Intent();
        intent.setClass(ctx, ConnectDetailActivity.class);
        intent.putExtra("mConnectBean", mConnectBean);
        ctx.startActivity(intent);
    }

    private ConnectBean mConnectBean;

    private TextView tv_order_no;//订单号
    private TextView tv_lend_money;//出借金额
    private TextView tv_lend_day;//出借期限
    private TextView tv_rmb_mili_scale;//获取米粒比例
    private TextView tv_day_accrual;//日收益
    private TextView tv_today_accrual;//今日收益
    private TextView tv_need_pledge_mili;//质押米粒
    private TextView tv_time;//发布时间/出借时间
    private TextView tv_tips;//倒计时或还款时间提示
    private TextView tv_borrower_name;//借款人姓名
    private TextView tv_borrower_phone;//借贷人手机号码
    private TextView tv_borrower_zfb;//借款人支付宝
    private TextView tv_copy_borrower;//复制按钮
    private TextView tv_lender_name;//出借人姓名
    private TextView tv_lender_phone;//出借人手机号码
    private TextView tv_lender_zfb;//出借人支付宝
    private TextView tv_copy_lender;//复制按钮
    private LinearLayout layout_refund_picture;//还款截图
    private TextView tv_img_title;//标题
    private ImageView iv_add_img;//支付还款图片展示或添加图片
    private ImageView iv_add_img_value;//回显支付还款图片
    private Button btn_cancel;//取消按钮
    private Button btn_comfirm_refund;//确认还款按钮
    private Button btn_comfirm_already_refund;//确认已还按钮

    @Override
    protected void initView() {
        //type=1 求借；type=2 求借中；type=3 出借中；type=4 已完成
        setContentView(R.layout.activity_connect_detail);
        initSwipeBackView();

        mConnectBean = (ConnectBean) getIntent().getSerializableExtra("mConnectBean");
        // Without a bean no views are looked up and no listeners are set; the dialog's OK button
        // is the only way forward and closes the screen.
        if (null == mConnectBean) {
            showDialogOneButton(getString(R.string.request_data_is_null_need_refresh_ui), new BaseActivity.OnDialogClickListener() {
                @Override
                public void okClick(DialogInterface dialog) {
                    finish();
                }

                @Override
                public void cancelClick(DialogInterface dialog) {
                }
            });
        } else {
            // A type outside 1–4 leaves the title unset.
            if (mConnectBean.type == 1) {
                titleText("求借");
            } else if (mConnectBean.type == 2) {
                titleText("求借中");
            } else if (mConnectBean.type == 3) {
                titleText("出借中");
            } else if (mConnectBean.type == 4) {
                titleText("已完成");
            }
            tv_order_no = findViewById(R.id.tv_order_no);
            tv_lend_money = findViewById(R.id.tv_lend_money);
            tv_lend_day = findViewById(R.id.tv_lend_day);
            tv_rmb_mili_scale = findViewById(R.id.tv_rmb_mili_scale);
            tv_day_accrual = findViewById(R.id.tv_day_accrual);
            tv_today_accrual = findViewById(R.id.tv_today_accrual);
            tv_need_pledge_mili = findViewById(R.id.tv_need_pledge_mili);
            tv_time = findViewById(R.id.tv_time);
            tv_tips = findViewById(R.id.tv_tips);
            tv_borrower_name = findViewById(R.id.tv_borrower_name);
            tv_borrower_phone = findViewById(R.id.tv_borrower_phone);
            tv_borrower_zfb = findViewById(R.id.tv_borrower_zfb);
            tv_copy_borrower = findViewById(R.id.tv_copy_borrower);
            tv_lender_name = findViewById(R.id.tv_lender_name);
            tv_lender_phone = findViewById(R.id.tv_lender_phone);
            tv_lender_zfb = findViewById(R.id.tv_lender_zfb);
            tv_copy_lender = findViewById(R.id.tv_copy_lender);
            layout_refund_picture = findViewById(R.id.layout_refund_picture);
            tv_img_title = findViewById(R.id.tv_img_title);
            iv_add_img = findViewById(R.id.iv_add_img);
            iv_add_img_value = findViewById(R.id.iv_add_img_value);
            btn_cancel = findViewById(R.id.btn_cancel);
            btn_comfirm_refund = findViewById(R.id.btn_comfirm_refund);
            btn_comfirm_already_refund = findViewById(R.id.btn_comfirm_already_refund);
            // Reset before the branches below: each branch only turns its own views on, so this
            // block decides what every type, including an unknown one, starts from.
            tv_time.setVisibility(View.GONE);
            layout_refund_picture.setVisibility(View.GONE);//请添加并支付还款截图
            iv_add_img.setVisibility(View.GONE);
            iv_add_img_value.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_comfirm_refund.setVisibility(View.GONE);
            btn_comfirm_already_refund.setVisibility(View.GONE);

            // Type 1 shows the countdown text and the cancel button only.
            if (mConnectBean.type == 1) {
                tv_tips.setText("倒计时：00:00");
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (mConnectBean.type == 2) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("发布时间：2019-01-01 00:00:00");
                tv_tips.setText("距离最后还款日还剩：0天0时0分0秒");
                layout_refund_picture.setVisibility(View.VISIBLE);//请添加并支付还款截图
                tv_img_title.setText("添加支付还款截图");
                iv_add_img.setVisibility(View.VISIBLE);
                btn_comfirm_refund.setVisibility(View.VISIBLE);
            } else if (mConnectBean.type == 3) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("出借时间：2019-01-01 00:00:00");
                tv_tips.setText("距离最后还款日还剩：0天0时0分0秒");
                layout_refund_picture.setVisibility(View.VISIBLE);//请添加并支付还款截图
                tv_img_title.setText("还款人支付还款截图");
                iv_add_img_value.setVisibility(View.VISIBLE);
                btn_comfirm_already_refund.setVisibility(View.VISIBLE);
            } else if (mConnectBean.type == 4) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("发布时间：2019-01-01 00:00:00");
                tv_tips.setText("确认还款时间：2019-01-01 00:00:00");
            }

            //===========================点击事件===========================
            tv_copy_borrower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy link shows its own text in a dialog; nothing is put on the
                    // clipboard here.
                    showDialogOneButton(tv_copy_borrower.getText().toString());
                }
            });
            tv_copy_lender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogOneButton(tv_copy_lender.getText().toString());
                }
            });
            iv_add_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the picture-area title set by the type branch: "添加支付还款截图" for type 2.
                    showDialogOneButton(tv_img_title.getText().toString());
                }
            });
            //===========================点击事件===========================
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button likewise shows its own label in a one-button dialog; hidden
                    // buttons cannot be tapped, so only the current type's button reacts.
                    showDialogOneButton(btn_cancel.getText().toString());
                }
            });
            btn_comfirm_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogOneButton(btn_comfirm_refund.getText().toString());
                }
            });
            btn_comfirm_already_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogOneButton(btn_comfirm_already_refund.getText().toString());
                }
            });
        }
    }


}
