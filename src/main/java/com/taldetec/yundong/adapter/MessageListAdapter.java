/*
 * Shows notification messages in a ListView, one row per MessageNotifyBean, with its title, HTML
 * content and formatted creation time. Rows follow the holder pattern: widgets are looked up once
 * when a row is inflated, kept in the view tag and refilled on each bind.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.MessageNotifyBean;
import com.taldetec.yundong.util.FormatUtil;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {
    private Context ctx;
    private List<MessageNotifyBean> data;

    /**
     * Assignment is skipped for a null list, which keeps getCount at 0.
     */
    public MessageListAdapter(Context ctx, List<MessageNotifyBean> data) {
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
            view = View.inflate(ctx, R.layout.item_message_list_layout, null);
            mHolder = new Holder();
            mHolder.tv_title = view.findViewById(R.id.tv_title);
            mHolder.tv_content = view.findViewById(R.id.tv_content);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        mHolder.tv_title.setText(data.get(pos).title);
        // Html.fromHtml renders any markup in the message body.
        mHolder.tv_content.setText(Html.fromHtml(data.get(pos).content));
        // createTime becomes display text through FormatUtil.formatDate.
        mHolder.tv_time.setText(FormatUtil.formatDate(data.get(pos).createTime));
        return view;
    }

    class Holder {
        TextView tv_title, tv_content, tv_time;
    }
}
