// Stand-in for the PullToRefresh library's PullToRefreshScrollView (com.handmark.pulltorefresh.library),
// which is not served: a real ScrollView holding the layout's child; dragging past its top is a
// pull-down refresh and dragging past its bottom a pull-up one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context) {
            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                if (isTouchEvent && deltaY != 0) {
                    int newScrollY = scrollY + deltaY;
                    if (newScrollY < 0) {
                        onUserPull(true);
                    } else if (newScrollY > scrollRangeY) {
                        onUserPull(false);
                    }
                }
                return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        };
    }
}
