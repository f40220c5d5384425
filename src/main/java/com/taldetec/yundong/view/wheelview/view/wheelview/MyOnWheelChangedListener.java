package com.taldetec.yundong.view.wheelview.view.wheelview;

/**
 * 转轮更改监听接口
 */
public interface MyOnWheelChangedListener {
	
	/**
	 * 当前项已更改时调用
	 * @param wheel 转轮视图
	 * @param oldNumber 旧值
	 * @param newNumber 新值
	 */
	void onChanged(MyWheelView wheel, int oldNumber, int newNumber);
}
