/*
 * Shows city names in a wheel by reading element 1 of each city's [code, name] list, as built by
 * WheelUtil; an out-of-range index gives null data and so null text.
 */
package com.taldetec.yundong.view.wheelview.adapter;

import android.content.Context;

import com.taldetec.yundong.view.wheelview.WheelAddressBean;
import com.taldetec.yundong.view.wheelview.base.BaseWheelAdapter;

import java.util.List;

/**
 * 市级列表适配器
 */
public class CityWheelAdapter extends BaseWheelAdapter<WheelAddressBean.Province.Cities> {

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 显示列表
	 */
	public CityWheelAdapter(Context context, List<WheelAddressBean.Province.Cities> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
		WheelAddressBean.Province.Cities data = getItemData(index);
		return data != null ? data.getCity().get(1) : null;
	}
}
