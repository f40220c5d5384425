package com.taldetec.yundong.view.wheelview.base;

import android.content.Context;

import com.taldetec.yundong.view.wheelview.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 转轮适配器基类
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

	/**
	 * 列表中数据项目中使用的文本控件默认文本长度
	 */
	public static final int DEFAULT_LENGTH = -1;

	//转轮上显示数据的列表
	protected List<T> mList = null;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 要显示的转轮数据
	 * @param length 文本长度
	 */
	public BaseWheelAdapter(Context context, List<T> list, int length) {
		super(context);
		// The list is kept by reference, so later changes to it show up in the wheel.
		mList = list;
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 要显示的转轮数据
	 */
	public BaseWheelAdapter(Context context, List<T> list) {
		this(context, list, DEFAULT_LENGTH);
	}

	/**
	 * 获取给定索引项目中的数据
	 * @param index 项目索引
	 * @return 拿到的数据
	 */
	public T getItemData(int index) {
		// An out-of-range index returns null instead of throwing, and the subclasses rely on this
		// to return null text.
		return (index >= 0 && index < mList.size()) ? mList.get(index) : null;
	}

	@Override
	public int getItemsCount() {
		// The list must not be null; the count comes straight from it.
		return mList.size();
	}
}
