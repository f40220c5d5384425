/*
 * Lists 米粒 account entries, one row per MiliBean, showing its remark as the title, its formatted
 * creation time and its money amount. A Holder cached in the row's tag lets recycled views skip
 * findViewById, and each bind overwrites all three texts.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.MiliBean;
import com.taldetec.yundong.util.FormatUtil;

import java.util.List;

/**
 * 米粒明细列表适配器
 */
public class MiliListAdapter extends BaseAdapter {
    private Context ctx;
    private List<MiliBean> data;

    /**
     * Context and list are kept only for a non-null list; otherwise the adapter stays empty.
     */
    public MiliListAdapter(Context ctx, List<MiliBean> data) {
        if (data != null) {
            this.ctx = ctx;
            this.data = data;
        }
    }

    @Override public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int pos, View view, ViewGroup parent) {
        final Holder mHolder;
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_mili_list_layout, null);
            mHolder = new Holder();
            mHolder.tv_title = view.findViewById(R.id.tv_title);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            mHolder.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        // The row title comes from remark, not from a title field.
        mHolder.tv_title.setText(data.get(pos).remark);
        mHolder.tv_time.setText(FormatUtil.formatDate(data.get(pos).createTime));
        // The amount shown is money passed through FormatUtil.retainFourPlaces.
        mHolder.tv_content.setText(FormatUtil.retainFourPlaces(data.get(pos).money));
        return view;
    }

    class Holder {
        TextView tv_title, tv_time, tv_content;
    }
}
