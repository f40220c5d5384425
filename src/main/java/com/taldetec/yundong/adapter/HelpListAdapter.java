/*
 * Lists help topics by title and opens the chosen topic's content in CommonWebViewActivity. Rows
 * reuse a single-TextView Holder stored as the view tag. The click handler is reassigned on every
 * bind, so a recycled row always opens the entry at its current position.
 */
package com.taldetec.yundong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;
import com.taldetec.yundong.bean.HelpBean;
import com.taldetec.yundong.util.Tools;

import java.util.List;

/**
 * 帮助列表适配器
 */
public class HelpListAdapter extends BaseAdapter {
    private Context ctx;
    private List<HelpBean> data;

    /**
     * The fields stay null when data is null, which leaves an empty list with a count of 0.
     */
    public HelpListAdapter(Context ctx, List<HelpBean> data) {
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

    @Override public View getView(final int pos, View view, ViewGroup parent) {
        final Holder mHolder;
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_help_list_layout, null);
            mHolder = new Holder();
            mHolder.tv_content = view.findViewById(R.id.tv_content);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        // The title also goes through Html.fromHtml, so it may carry markup.
        mHolder.tv_content.setText(Html.fromHtml(data.get(pos).title));
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The page body is Tools.addCommonWebSetText() followed by the entry's content;
                // the title and true are passed to launche unchanged.
                CommonWebViewActivity.launche(ctx, data.get(pos).title, true, Tools.addCommonWebSetText() + data.get(pos).content);
            }
        });
        return view;
    }

    class Holder {
        TextView tv_content;
    }
}
