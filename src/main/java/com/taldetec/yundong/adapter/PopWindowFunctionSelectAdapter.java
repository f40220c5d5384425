package com.taldetec.yundong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 下拉选择框的列表适配器：每行显示数据中 "name" 对应的文字。
 */
public class PopWindowFunctionSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, Object>> list;

    public PopWindowFunctionSelectAdapter(Context context, List<HashMap<String, Object>> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            tv_name = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mContext.getResources().getDisplayMetrics());
            tv_name.setPadding(padding, padding, padding, padding);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_name.setTextColor(Color.parseColor("#333333"));
            tv_name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            tv_name = (TextView) convertView;
        }
        Object name = list.get(position).get("name");
        tv_name.setText(name == null ? "" : name.toString());
        return tv_name;
    }
}
