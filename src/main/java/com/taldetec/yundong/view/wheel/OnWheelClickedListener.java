package com.taldetec.yundong.view.wheel;

/**
 * 转轮单击监听接口
 */
public interface OnWheelClickedListener {
	
	/**
	 * 当项目在转轮中单击时调用
	 * @param wheel 转轮视图
	 * @param itemIndex 项目索引
	 */
    void onItemClicked(WheelView wheel, int itemIndex);
}
