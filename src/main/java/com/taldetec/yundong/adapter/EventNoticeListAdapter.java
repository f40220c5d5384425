/*
 * Backs a ListView of event notices, where each row shows one EventNoticeBean's image, title, HTML
 * content and formatted creation time. The constructor keeps the caller's list. getView inflates
 * the row layout only when no view is offered for reuse, and caches its widgets in a Holder stored
 * as the view's tag, so later binds only refill the image and texts.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.EventNoticeBean;
import com.taldetec.yundong.util.FormatUtil;
import com.taldetec.yundong.util.MyFunc;

import java.util.List;

/**
 * 赛事须知列表适配器
 */
public class EventNoticeListAdapter extends BaseAdapter {
    private Context ctx;
    private List<EventNoticeBean> data;

    /**
     * Both fields are assigned only for a non-null list; with a null list getCount reports 0 and
     * no rows are requested.
     */
    public EventNoticeListAdapter(Context ctx, List<EventNoticeBean> data) {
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
        // Row ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override public View getView(int pos, View view, ViewGroup parent) {
        final Holder mHolder;
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_event_notice_list_layout, null);
            mHolder = new Holder();
            mHolder.iv_img = view.findViewById(R.id.iv_img);
            mHolder.tv_title = view.findViewById(R.id.tv_title);
            mHolder.tv_content = view.findViewById(R.id.tv_content);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        // Image loading is handed to MyFunc.displayImage, with default_null_data_bg_img as the
        // fallback drawable.
        MyFunc.displayImage(data.get(pos).img, mHolder.iv_img,
                R.drawable.default_null_data_bg_img);
        mHolder.tv_title.setText(data.get(pos).title);
        // Content passes through Html.fromHtml, so markup stored in the bean is rendered rather
        // than shown as tags.
        mHolder.tv_content.setText(Html.fromHtml(data.get(pos).content));
        mHolder.tv_time.setText(FormatUtil.formatDate(data.get(pos).createTime));
        return view;
    }

    class Holder {
        ImageView iv_img;
        TextView tv_title, tv_content, tv_time;
    }
}
