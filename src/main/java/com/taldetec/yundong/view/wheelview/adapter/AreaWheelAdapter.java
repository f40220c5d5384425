/*
 * Shows area names in a wheel; each item is a [code, name] list, so the text is element 1, or null
 * when the index is out of range.
 */
package com.taldetec.yundong.view.wheelview.adapter;

import android.content.Context;

import com.taldetec.yundong.view.wheelview.base.BaseWheelAdapter;

import java.util.List;

/**
 * 县级列表适配器
 */
public class AreaWheelAdapter extends BaseWheelAdapter<List<String>> {

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 显示列表
	 */
	public AreaWheelAdapter(Context context, List<List<String>> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
		List<String> data = getItemData(index);
		return data != null ? data.get(1) : null;
	}
}
