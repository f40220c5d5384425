package com.taldetec.yundong.view.wheel;

/**
 * 转轮更改监听接口
 */
public interface OnWheelChangedListener {
	
	/**
	 * 当前项已更改时调用
	 * @param wheel 转轮视图
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
