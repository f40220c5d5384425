/*
 * Shows province names in a wheel by reading element 1 of each province's [code, name] state list,
 * as built by WheelUtil; an out-of-range index gives null data and null text.
 */
package com.taldetec.yundong.view.wheelview.adapter;

import android.content.Context;

import com.taldetec.yundong.view.wheelview.WheelAddressBean;
import com.taldetec.yundong.view.wheelview.base.BaseWheelAdapter;

import java.util.List;

/**
 * 省份列表适配器
 */
public class ProvinceWheelAdapter extends BaseWheelAdapter<WheelAddressBean.Province> {

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 显示列表
	 */
	public ProvinceWheelAdapter(Context context, List<WheelAddressBean.Province> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
		WheelAddressBean.Province data = getItemData(index);
		return data != null ? data.getState().get(1) : null;
	}
}
