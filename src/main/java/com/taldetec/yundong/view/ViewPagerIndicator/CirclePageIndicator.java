/*
 * Draws one dot per ViewPager page and slides a solid dot between them as the pager scrolls.
 * setViewPager registers this view as the pager's page-change listener. The three pager callbacks
 * update the current page and offset, redraw, and pass each event on to an optional outer
 * listener. The dots have a fixed 4dp radius and fixed colors, and the page count is read from the
 * adapter on every measure and draw.
 */
package com.taldetec.yundong.view.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器：每页一个圆点，当前页的圆点实心并随滑动平移。
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPage toward the next page; set while the pager
     * scrolls.
     */
    private float mPageOffset;
    /**
     * Last scroll state reported by the pager. onPageSelected uses it to tell a drag from a direct
     * jump.
     */
    private int mScrollState;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        // Page dots are semi-transparent white, and the current-page dot is opaque white.
        mPaintPage.setColor(0x88FFFFFF);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The adapter can shrink after binding. setCurrentItem invalidates, so the next draw uses
        // the clamped page.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        // 圆点间距为三倍半径，整组居中
        float step = mRadius * 3;
        float totalWidth = step * (count - 1);
        // Centers the row inside the padding. For example, 3 dots of radius 8px give a step of 24
        // and centers spanning 48, so in a 100px view with no padding the first center is at 26.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, mPaintPage);
        }
        // For example, page 1 with offset 0.5 puts the solid dot halfway between dots 1 and 2, at
        // startX + 36.
        float cx = startX + (mCurrentPage + mPageOffset) * step;
        canvas.drawCircle(cx, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Count diameters plus count − 1 gaps of one radius equals the 3r spacing in onDraw, plus
        // one pixel. For example, 3 dots with r = 8 give 48 + 16 + 1 = 65px before padding.
        int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
        int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing. A different pager replaces the old one after
        // this view unregisters from it.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // The page count, and so the measured width, may differ for the new pager.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Updated at once rather than through the pager's callbacks, so the dot moves even if no
        // scroll events follow.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every pager event after this view has handled it.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Call after the adapter's item count changes so the width is measured again and the dots
        // are redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair on screen, and the offset moves the solid dot
        // toward position + 1.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled already moves the dot; otherwise jump straight to the page.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only stored and forwarded; nothing is redrawn here.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
