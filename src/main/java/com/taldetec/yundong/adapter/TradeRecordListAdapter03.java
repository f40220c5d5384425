/*
 * Binds in-progress trade orders to list rows for MyTradeRecordActivity, one
 * item_trade_record_list_03 row per TradeOrderBean, with a Holder kept in the view tag so recycled
 * rows skip view lookups. getView fills the order, price and contact fields. It picks which side's
 * contact fields to show by comparing the order's uid with the user id from
 * LoginUtils.getLoginBean(). It wires long-press copying through the activity's cmb clipboard
 * field. It then hides every action view, and one of four layout helpers turns on the views that
 * fit the row's status, type and complaint state; the option button later reads its own text to
 * decide which ConfirmPayActivity mode to start.
 */
package com.taldetec.yundong.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photoview.image.ImagePagerActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.activity.person.ComplainAddActivity;
import com.taldetec.yundong.activity.person.ConfirmPayActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordListAdapter03 extends BaseAdapter {

    /**
     * Serves as the inflation context and holds the cached clipboard manager cmb and the showToast
     * helper that the long-press listeners call.
     */
    private MyTradeRecordActivity aty;
    /**
     * Held by reference; the positions passed to getView index straight into this list.
     */
    private List<TradeOrderBean> data;

    /**
     * @param aty  上下文
     * @param data 数据集
     */
    public TradeRecordListAdapter03(MyTradeRecordActivity aty, List<TradeOrderBean> data) {
        // Both fields are set only for a non-null list, so a null list leaves data null and
        // getCount reports 0 rows.
        if (data != null) {
            this.aty = aty;
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id stays the same only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        Holder mHolder = null;
        // A null view means no recycled row is available, so a fresh row is inflated and its child
        // lookups are cached in a Holder stored as the tag.
        if (view == null) {
            view = View.inflate(aty, R.layout.item_trade_record_list_03, null);
            mHolder = new Holder();
            mHolder.tv_order_no = view.findViewById(R.id.tv_order_no);
            mHolder.tv_user_account = view.findViewById(R.id.tv_user_account);
            mHolder.tv_count = view.findViewById(R.id.tv_count);
            mHolder.tv_one_price = view.findViewById(R.id.tv_one_price);
            mHolder.tv_total_price = view.findViewById(R.id.tv_total_price);
            mHolder.tv_status = view.findViewById(R.id.tv_status);
            mHolder.tv_name = view.findViewById(R.id.tv_name);
            mHolder.tv_mobile = view.findViewById(R.id.tv_mobile);
            mHolder.tv_alipay = view.findViewById(R.id.tv_alipay);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            mHolder.tv_timeout_cancel = view.findViewById(R.id.tv_timeout_cancel);
            mHolder.tv_mm_ss_time = view.findViewById(R.id.tv_mm_ss_time); // 分 秒
            mHolder.iv_pay_proof = view.findViewById(R.id.iv_pay_proof);
            mHolder.tv_complain = view.findViewById(R.id.tv_complain);
            mHolder.tv_complain_status = view.findViewById(R.id.tv_complain_status);
            mHolder.tv_option = view.findViewById(R.id.tv_option);
            mHolder.tv_pay_status = view.findViewById(R.id.tv_pay_status);
            view.setTag(mHolder);
        } else {
            // A recycled row still carries the listeners, texts and visibility left by the order
            // it showed before, which is why the code below sets or resets each of them.
            mHolder = (Holder) view.getTag();
        }

        mHolder.tv_order_no.setText("订单号：" + data.get(pos).orderNum);
        mHolder.tv_user_account.setText("用户：" + data.get(pos).realName);
        mHolder.tv_count.setText("数量：" + data.get(pos).num);
        mHolder.tv_one_price.setText("单价：" + data.get(pos).price);
        mHolder.tv_total_price.setText("总价：" + data.get(pos).total);
        // Read once per bind; every uid comparison below, including those inside the listeners,
        // uses this captured value rather than a fresh read at click time.
        final String myUid = LoginUtils.getLoginBean().user_id;
        // A matching uid shows the target* contact fields, otherwise the order's own realName,
        // mobile and alipay; the mobile and alipay long-press handlers repeat this test so the
        // copied text matches what is shown.
        if (data.get(pos).uid.equals(myUid)) {
            //我是 匹配者
            mHolder.tv_name.setText("姓名：" + data.get(pos).targetRealName);
            mHolder.tv_mobile.setText("电话：" + data.get(pos).targetMobile);
            mHolder.tv_alipay.setText("支付宝：" + data.get(pos).targetAlipay);
        } else {
            // 对方是 匹配者
            mHolder.tv_name.setText("姓名：" + data.get(pos).realName);
            mHolder.tv_mobile.setText("电话：" + data.get(pos).mobile);
            mHolder.tv_alipay.setText("支付宝：" + data.get(pos).alipay);
        }

        // Listeners are reattached on every bind so they capture the current pos; without this a
        // recycled row would copy data from the order it showed before.
        mHolder.tv_order_no.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // An empty order number copies nothing and shows no toast, but the long press is
                // still consumed.
                if (!TextUtils.isEmpty(data.get(pos).orderNum)) {
                    // The clipboard service is fetched lazily and cached on the activity, so all
                    // rows and all four copy handlers reuse one manager.
                    if (aty.cmb == null) {
                        aty.cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (aty.cmb != null) {
                        aty.cmb.setText(data.get(pos).orderNum);
                        aty.showToast("复制成功！");
                    }
                }
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
        mHolder.tv_user_account.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies belongUserName, which is a different field from the realName this view
                // displays.
                if (!TextUtils.isEmpty(data.get(pos).belongUserName)) {
                    if (aty.cmb == null) {
                        aty.cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (aty.cmb != null) {
                        aty.cmb.setText(data.get(pos).belongUserName);
                        aty.showToast("复制成功！");
                    }
                }
                return true;
            }
        });
        mHolder.tv_mobile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String mobileStr;
                if (data.get(pos).uid.equals(myUid)) {
                   //我是 匹配者
                    mobileStr = data.get(pos).targetMobile;
                }else {
                    mobileStr = data.get(pos).mobile;
                }
                if (!TextUtils.isEmpty(mobileStr)) {
                    if (aty.cmb == null) {
                        aty.cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (aty.cmb != null) {
                        aty.cmb.setText(mobileStr);
                        aty.showToast("复制成功！");
                    }
                }
                return true;
            }
        });
        mHolder.tv_alipay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String alipayStr;

                if (data.get(pos).uid.equals(myUid)) {
                    //我是 匹配者
                    alipayStr = data.get(pos).targetAlipay;
                }else {
                    alipayStr =data.get(pos). alipay;
                }

                if (!TextUtils.isEmpty(alipayStr)) {
                    if (aty.cmb == null) {
                        aty.cmb = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (aty.cmb != null) {
                        aty.cmb.setText(alipayStr);
                        aty.showToast("复制成功！");
                    }
                }
                return true;
            }
        });

        mHolder.tv_time.setText("匹配时间：" + FormatUtil.formatDate(data.get(pos).bingoTime));

        // 超时取消倒计时
        mHolder.tv_timeout_cancel.setVisibility(View.VISIBLE);
        mHolder.tv_mm_ss_time.setVisibility(View.VISIBLE);

        // The countdown text is computed from deadTime at bind time; it is recomputed only when
        // getView runs again for this row.
        mHolder.tv_timeout_cancel.setText("超时取消：" + FormatUtil.futureTimeDiffWithCurrentTime(data.get(pos).deadTime));
        mHolder.tv_mm_ss_time.setText(FormatUtil.futureTimeDiffWithCurrentTimeMmSs(data.get(pos).deadTime));

        // 支付凭证，点击查看大图
        MyFunc.displayImage(data.get(pos).path, mHolder.iv_pay_proof, R.drawable.default_loading_vertical_img);
        // With no path the listener is cleared, so a recycled row cannot open the proof image of
        // its earlier order.
        if ((!TextUtils.isEmpty(data.get(pos).path))) {
            mHolder.iv_pay_proof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets a one-element list and starts at index 0.
                    List<String> attachs = new ArrayList<>();
                    attachs.add(data.get(pos).path);
                    ImagePagerActivity.launche(aty, 0, attachs);
                }
            });
        } else {
            mHolder.iv_pay_proof.setOnClickListener(null);
        }

        // Default status text; the complaint branches of the receipt helpers replace it.
        mHolder.tv_status.setText("交易中");

        // All four action views start hidden, so statuses other than 2 and 3 show none of them and
        // a recycled row drops the buttons of its earlier order.
        mHolder.tv_complain.setVisibility(View.GONE); // 申诉
        mHolder.tv_complain_status.setVisibility(View.GONE); // 申诉状态
        mHolder.tv_option.setVisibility(View.GONE); // 确认付款/确认收款
        mHolder.tv_pay_status.setVisibility(View.GONE); // 等待对方付款/收款

        // Status 2 waits for payment and status 3 waits for receipt; the uid match and type decide
        // which side acts. Example: status 2 with a matching uid and type 1 shows the
        // confirm-payment button, while the same order with a differing uid shows the waiting
        // text. For status 3 the mapping flips: a matching uid with type 1 means the other side
        // must confirm receipt.
        if (data.get(pos).status == 2) {
            // 等待付款
            if (data.get(pos).uid.equals(myUid)) {
                if (data.get(pos).type == 1) {
                    // 等待我付款
                    comfirmPayLayout(mHolder);
                } else {
                    // 等待对方付款
                    waitHePayLayout(mHolder);
                }
            } else {
                if (data.get(pos).type == 1) {
                    // 等待对方付款
                    waitHePayLayout(mHolder);
                } else {
                    // 等待我付款
                    comfirmPayLayout(mHolder);
                }
            }
        } else if (data.get(pos).status == 3) {
            // 等待收款
            if (data.get(pos).uid.equals(myUid)) {
                if (data.get(pos).type == 1) {
                    // 等待对方收款
                    waitHeReceiptLayout(mHolder, pos);
                } else {
                    // 等待我收款
                    comfirmReceiptLayout(mHolder, pos);
                }
            } else {
                if (data.get(pos).type == 1) {
                    // 等待我收款
                    comfirmReceiptLayout(mHolder, pos);
                } else {
                    // 等待对方收款
                    waitHeReceiptLayout(mHolder, pos);
                }
            }
        }


        // 申诉
        mHolder.tv_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This view is visible only in the confirm-receipt layout when no complaint
                // exists, so it can be tapped only there.
                ComplainAddActivity.launche(aty, data.get(pos));
            }
        });


        // 按按钮文字进入确认付款或确认收款
        final TextView tv_option_temp = mHolder.tv_option;
        // The mode is chosen from the button's current text as set by comfirmPayLayout or
        // comfirmReceiptLayout: 确认付款 starts ConfirmPayActivity with 1, 确认收款 with 2, and any other
        // text does nothing, so changing either label means changing the match here too.
        mHolder.tv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确定付款 或者 确定收款
                if (tv_option_temp.getText().toString().equals("确认付款")) {

                    ConfirmPayActivity.launche(aty, data.get(pos), 1);

                } else if (tv_option_temp.getText().toString().equals("确认收款")) {

                    ConfirmPayActivity.launche(aty, data.get(pos), 2);

                }
            }
        });
        return view;
    }

    // 等待对方付款
    public void waitHePayLayout(Holder mHolder) {
        // Each of the four action views is set explicitly, so this layout comes out the same
        // whatever state getView or an earlier bind left.
        mHolder.tv_complain.setVisibility(View.GONE);
        mHolder.tv_complain_status.setVisibility(View.GONE);

        mHolder.tv_option.setVisibility(View.GONE);
        mHolder.tv_pay_status.setVisibility(View.VISIBLE);
        mHolder.tv_pay_status.setText("等待对方付款");
    }

    // 显示确认付款按钮
    public void comfirmPayLayout(Holder mHolder) {
        mHolder.tv_complain.setVisibility(View.GONE);
        mHolder.tv_complain_status.setVisibility(View.GONE);


        mHolder.tv_option.setVisibility(View.VISIBLE);
        mHolder.tv_pay_status.setVisibility(View.GONE);
        // The tv_option click handler in getView matches this exact text to start
        // ConfirmPayActivity in mode 1.
        mHolder.tv_option.setText("确认付款");
    }

    // 等待对方收款，有申诉时显示申诉状态
    public void waitHeReceiptLayout(Holder mHolder, int pos) {
        // A null, empty or literal "null" complaintStatus counts as no complaint.
        if (TextUtils.isEmpty(data.get(pos).complaintStatus) || data.get(pos).complaintStatus.equals("null")) {
            // 待确认收款
            mHolder.tv_complain.setVisibility(View.GONE);
            mHolder.tv_complain_status.setVisibility(View.GONE);

            mHolder.tv_option.setVisibility(View.GONE);
            mHolder.tv_pay_status.setVisibility(View.VISIBLE);
            mHolder.tv_pay_status.setText("等待对方收款");

        } else {
            mHolder.tv_complain.setVisibility(View.GONE);
            mHolder.tv_complain_status.setVisibility(View.VISIBLE);

            // Codes -1, 0 and 1 map to rejected, in progress and succeeded; other codes set no
            // text.
            if (data.get(pos).complaintStatus.equals("-1")) {
                mHolder.tv_complain_status.setText("订单申诉被驳回");
            } else if (data.get(pos).complaintStatus.equals("0")) {
                mHolder.tv_complain_status.setText("订单申诉中");
            } else if (data.get(pos).complaintStatus.equals("1")) {
                mHolder.tv_complain_status.setText("订单申诉成功");
            }

            // With a complaint present, the countdown is hidden and the status text is replaced,
            // overriding what getView set before calling this helper; this is why getView makes
            // the timers visible again on each bind.
            mHolder.tv_timeout_cancel.setVisibility(View.GONE);
            mHolder.tv_mm_ss_time.setVisibility(View.GONE); // 分 秒
            mHolder.tv_status.setText("双方联系或等待客服处理");

            mHolder.tv_option.setVisibility(View.GONE);
            mHolder.tv_pay_status.setVisibility(View.GONE);
        }
    }

    // 显示确认收款与申诉按钮，有申诉时显示申诉状态
    public void comfirmReceiptLayout(Holder mHolder, int pos) {
        // Same complaint test as waitHeReceiptLayout; with no complaint, this is the only layout
        // that shows the complain view next to the confirm-receipt button.
        if (TextUtils.isEmpty(data.get(pos).complaintStatus) || data.get(pos).complaintStatus.equals("null")) {
            // 确认收款
            mHolder.tv_complain.setVisibility(View.VISIBLE);
            mHolder.tv_complain_status.setVisibility(View.GONE);

            mHolder.tv_option.setVisibility(View.VISIBLE);
            mHolder.tv_pay_status.setVisibility(View.GONE);
            // The tv_option click handler matches this exact text to start ConfirmPayActivity in
            // mode 2.
            mHolder.tv_option.setText("确认收款");

        } else {
            mHolder.tv_complain.setVisibility(View.GONE);
            mHolder.tv_complain_status.setVisibility(View.VISIBLE);

            if (data.get(pos).complaintStatus.equals("-1")) {
                mHolder.tv_complain_status.setText("订单申诉被驳回");
            } else if (data.get(pos).complaintStatus.equals("0")) {
                mHolder.tv_complain_status.setText("订单申诉中");
            } else if (data.get(pos).complaintStatus.equals("1")) {
                mHolder.tv_complain_status.setText("订单申诉成功");
            }

            // Same overrides as in the other receipt helper: timers hidden, status text replaced
            // and no buttons shown.
            mHolder.tv_timeout_cancel.setVisibility(View.GONE);
            mHolder.tv_mm_ss_time.setVisibility(View.GONE); // 分 秒
            mHolder.tv_status.setText("双方联系或等待客服处理");

            mHolder.tv_option.setVisibility(View.GONE);
            mHolder.tv_pay_status.setVisibility(View.GONE);
        }
    }

    /**
     * One Holder per inflated row, stored as its tag; its fields are looked up once at inflation.
     */
    class Holder {
        TextView tv_order_no;
        TextView tv_user_account;
        TextView tv_count;
        TextView tv_one_price;
        TextView tv_total_price;
        TextView tv_status;
        TextView tv_name;
        TextView tv_mobile;
        TextView tv_alipay;
        TextView tv_time;
        TextView tv_timeout_cancel;
        TextView tv_mm_ss_time;
        ImageView iv_pay_proof;
        TextView tv_complain;
        TextView tv_complain_status;
        TextView tv_option;
        TextView tv_pay_status;
    }

}
