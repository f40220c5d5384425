package com.taldetec.yundong.view.wheel;

/**
 *转轮滚动监听接口
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始时回调
     * @param wheel 转动视图对象
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动完成时回调
     * @param wheel 转动视图对象
     */
    void onScrollingFinished(WheelView wheel);
}
