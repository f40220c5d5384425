/*
 * ScrollView that forwards each scroll position change to a single listener after the base class
 * has handled it.
 */
package com.taldetec.yundong.view.MyScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView，每次滚动变化都转给 ObservableScrollViewListener。
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Only one listener is held. A later set replaces it, and null stops forwarding.
     */
    private ObservableScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ObservableScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
