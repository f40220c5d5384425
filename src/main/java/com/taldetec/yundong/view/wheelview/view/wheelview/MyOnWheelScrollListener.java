package com.taldetec.yundong.view.wheelview.view.wheelview;

/**
 *转轮滚动监听接口
 */
public interface MyOnWheelScrollListener {

    /**
     * 滚动开始时回调
     * @param wheel 转动视图对象
     */
    void onScrollingStarted(MyWheelView wheel);
    
    /**
     * 滚动完成时回调
     * @param wheel 转动视图对象
     */
    void onScrollingFinished(MyWheelView wheel);
}
