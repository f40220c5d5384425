/*
 * Callback interface that receives an ObservableScrollView together with its new and previous
 * horizontal and vertical scroll offsets.
 */
package com.taldetec.yundong.view.MyScrollView;

/**
 * Callback for scroll changes of an ObservableScrollView
 */
public interface ObservableScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                                int scrollX,
                                int scrollY,
                                int oldScrollX,
                                int oldScrollY);
}
