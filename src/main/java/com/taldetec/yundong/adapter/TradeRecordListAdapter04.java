/*
 * Binds completed trade orders to rows of item_trade_record_list_04, reusing recycled rows through
 * a Holder kept in the view tag. Each bind writes the user name, quantity, prices and formatted
 * gatheringTime and sets the fixed status text 已完成. It also attaches a long-press handler that
 * copies belongUserName through the activity's cmb clipboard field.
 */
package com.taldetec.yundong.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.util.FormatUtil;

import java.util.List;

public class TradeRecordListAdapter04 extends BaseAdapter {

    private MyTradeRecordActivity aty;
    private List<TradeOrderBean> data;

    /**
     * @param aty  上下文
     * @param data 数据集
     */
    public TradeRecordListAdapter04(MyTradeRecordActivity aty, List<TradeOrderBean> data) {
        // Fields are set only for a non-null list; a null list leaves data null and the list
        // empty.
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        Holder mHolder = null;
        // Only six views are looked up, because this row shows no contact, timer or action views.
        if (view == null) {
            view = View.inflate(aty, R.layout.item_trade_record_list_04, null);
            mHolder = new Holder();
            mHolder.tv_user_account = view.findViewById(R.id.tv_user_account);
            mHolder.tv_count = view.findViewById(R.id.tv_count);
            mHolder.tv_one_price = view.findViewById(R.id.tv_one_price);
            mHolder.tv_total_price = view.findViewById(R.id.tv_total_price);
            mHolder.tv_status = view.findViewById(R.id.tv_status);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        mHolder.tv_user_account.setText("用户：" + data.get(pos).realName);
        // Reattached on each bind so it captures the current pos. It copies belongUserName rather
        // than the realName shown, does nothing for an empty value, and returns true to consume
        // the long press.
        mHolder.tv_user_account.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.isEmpty(data.get(pos).belongUserName)) {
                    // The clipboard manager is fetched once and cached on the activity, so later
                    // long presses reuse it.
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
        mHolder.tv_count.setText("数量：" + data.get(pos).num);
        mHolder.tv_one_price.setText("单价：" + data.get(pos).price);
        mHolder.tv_total_price.setText("总价：" + data.get(pos).total);
        // Every row shows the same fixed status; no status field is read.
        mHolder.tv_status.setText("已完成");
        mHolder.tv_time.setText(FormatUtil.formatDate(data.get(pos).gatheringTime));
        return view;
    }

    class Holder {
        TextView tv_user_account;
        TextView tv_count;
        TextView tv_one_price;
        TextView tv_total_price;
        TextView tv_status;
        TextView tv_time;
    }
}
