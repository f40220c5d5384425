package com.taldetec.yundong.view.wheelview.view.listener;

/**
 * 地址更改回调接口
 */
public interface OnAddressChangeListener {
	
	/**
	 * 回调方法
	 * @param province 省
	 * @param city 市
	 * @param area 区
	 * @param provinceId 省id
	 * @param cityId 市id
	 * @param areaId 区id
	 */
	void onAddressChange(String province, String city, String area,String provinceId,String cityId,String areaId);
	

}
