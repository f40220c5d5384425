/*
 * Makes finger swiping switchable on a ViewPager. Both touch hooks return false while isCanScroll
 * is false, and in that state they never call the pager's own handling.
 */
package com.taldetec.yundong.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图用的 ViewPager：setScroll(false) 时不响应手指滑动（代码中的 setCurrentItem 不受影响）。
 */
public class CycleViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with scrolling off the superclass never sees the event and
        // never starts tracking a drag; child pages still get the touches because nothing is
        // intercepted.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
