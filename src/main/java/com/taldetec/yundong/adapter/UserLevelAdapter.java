/*
 * Shows user levels as rows of item_user_level_layout, each with a level image, an LV label, a
 * remark and a fee string from UserLevelBean, reusing recycled rows through a Holder kept in the
 * view tag.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.UserLevelBean;
import com.taldetec.yundong.util.MyFunc;

import java.util.List;

public class UserLevelAdapter extends BaseAdapter {
    private List<UserLevelBean> data;
    private Context ctx;

    /**
     * @param ctx  上下文
     * @param data 数据集
     */
    public UserLevelAdapter(Context ctx, List<UserLevelBean> data) {
        // The context and list are kept only when the list is non-null; otherwise getCount returns
        // 0 and no rows are built.
        if (data != null) {
            this.ctx = ctx;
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
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        Holder mHolder = null;
        // A fresh row is inflated and its four views are looked up only when no recycled view is
        // passed in; recycled rows take the Holder from their tag.
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_user_level_layout, null);
            mHolder = new Holder();
            mHolder.iv_level = view.findViewById(R.id.iv_level);
            mHolder.tv_level = view.findViewById(R.id.tv_level);
            mHolder.tv_remark = view.findViewById(R.id.tv_remark);
            mHolder.tv_fee = view.findViewById(R.id.tv_fee);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        MyFunc.displayImage(data.get(pos).imgSmallUrl, mHolder.iv_level, R.drawable.icon_user_level_small);
        // The level number is appended to the fixed prefix; for example, level 3 gives 用户等级LV3.
        mHolder.tv_level.setText("用户等级LV" + data.get(pos).level);
        mHolder.tv_remark.setText(data.get(pos).levelRemark);
        // feeStr is shown as it is, with no formatting here.
        mHolder.tv_fee.setText(data.get(pos).feeStr);

        return view;
    }

    class Holder {
        ImageView iv_level;
        TextView tv_level;
        TextView tv_fee;
        TextView tv_remark;
    }
}
