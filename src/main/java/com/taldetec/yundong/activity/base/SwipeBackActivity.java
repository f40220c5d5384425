package com.taldetec.yundong.activity.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 支持从屏幕左边缘向右滑动关闭的Activity
 */
public abstract class SwipeBackActivity extends BaseActivity {

    /**
     * 添加Activity到SwipeBackLayout，在setContentView之后调用
     */
    public void initSwipeBackView() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        View contentView = decorView.getChildAt(0);
        if (contentView == null || contentView instanceof SwipeBackLayout) {
            return;
        }
        decorView.removeView(contentView);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(contentView);
        decorView.addView(swipeBackLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 拖动内容超过三分之一宽度（或快速右滑）松手后滑出并关闭Activity
     */
    private class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private boolean closed = false;

        SwipeBackLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return false;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    if (getChildCount() > 0) {
                        dragHelper.captureChildView(getChildAt(0), pointerId);
                    }
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    boolean close = releasedChild.getLeft() > getWidth() / 3
                            || (xvel > dragHelper.getMinVelocity() * 10 && releasedChild.getLeft() > 0);
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    if (!closed && left >= getWidth() && getWidth() > 0) {
                        closed = true;
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }
}
