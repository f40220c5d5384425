/*
 * Wheel adapter over a fixed array; an item's text is the element itself when it is a
 * CharSequence, otherwise its toString result.
 */
package com.taldetec.yundong.view.wheelview.view.wheelview;

import android.content.Context;

/**
 * 静态文本转轮适配器类
 */
public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// 项目集
	private T items[];

	/**
	 * 构造函数
	 * @param context 当前应用程序上下文
	 * @param items 显示的项目
	 */
    public MyArrayWheelAdapter(Context context, T items[]) {
    	super(context);

    	//数据由传入方法指定
        this.items = items;
    }
	
	public CharSequence getItemText(int index) {
		// Indexes outside 0 to length-1 give null text rather than an exception.
		if (index >= 0 && index < items.length) {
		    T item = items[index];
		    if (item instanceof CharSequence) {
		    	return (CharSequence) item;
		    }
		    return item.toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}
}
