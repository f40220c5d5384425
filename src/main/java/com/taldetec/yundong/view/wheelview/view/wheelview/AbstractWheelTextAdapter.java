/*
 * Supplies the wheel with centred single-line TextViews and asks the subclass only for each
 * index's text. The item count also comes from the subclass through the interface. A recycled view
 * is reused only when it is a TextView; otherwise a new one is built with fixed colour, 16sp text
 * and 10dp vertical padding. Observers are stored in a list that is created on the first
 * registration.
 */
package com.taldetec.yundong.view.wheelview.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文本转轮适配器基类：每项是一个居中的 TextView，文字由子类的 getItemText 提供。
 */
public abstract class AbstractWheelTextAdapter implements MyWheelViewAdapter {
    /** 文字颜色 */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    /** 文字大小（sp） */
    private static final int DEFAULT_TEXT_SIZE = 16;

    protected Context context;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回给定索引项显示的文字
     * @param index 项目索引
     * @return 显示的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null, and MyWheelView.buildItems then substitutes an empty
        // item.
        if (index >= 0 && index < getItemsCount()) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
            CharSequence text = getItemText(index);
            // Null text becomes empty so a recycled view never keeps the previous item's text.
            textView.setText(text == null ? "" : text);
            return textView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // setLines(1) keeps one line of height even with empty text, so empty rows are as tall as
        // real ones.
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        // Together with one 16sp line, this padding sets the row height that MyWheelView reads
        // from its first child.
        textView.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, and unregister tolerates the case where
        // nothing was ever registered.
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
