// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
// which is not served: a vertical LinearLayout that holds the refreshable view, takes the layout's
// children into it, and calls the OnRefreshListener for a pull-down (header) or a pull-up (footer).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing = false;
    private boolean mHeaderShown = true;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * Children declared in the layout XML go into the refreshable view, as in the library.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Starts a refresh as if pulled down: the listener is called with the header shown.
     */
    public void setRefreshing() {
        startRefresh(true);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public boolean isHeaderShown() {
        return mHeaderShown;
    }

    /**
     * Called by the refreshable view when the user drags past its top (fromStart) or its bottom.
     */
    protected void onUserPull(boolean fromStart) {
        if (mMode == Mode.BOTH || (fromStart && mMode == Mode.PULL_FROM_START)) {
            startRefresh(fromStart);
        }
    }

    private void startRefresh(boolean header) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderShown = header;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
