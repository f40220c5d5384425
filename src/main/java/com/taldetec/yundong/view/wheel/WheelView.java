package com.taldetec.yundong.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字转轮：按 WheelAdapter 给出的文字竖直绘制，中间一行为当前项。
 * 拖动后停在最近的一项上；当前项变化、滚动开始/结束、点击某项时分别通知对应的监听。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;
    private static final int FRAME_DELAY = 16;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /** 当前项相对中线的偏移（像素），向下为正 */
    private int scrollingOffset;
    private int itemHeight;

    private Paint textPaint, currentPaint, linePaint;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private boolean isScrollingPerformed;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (40 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * scaled);
        textPaint.setColor(Color.parseColor("#999999"));
        currentPaint = new Paint(textPaint);
        currentPaint.setColor(Color.parseColor("#333333"));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                removeCallbacks(scrollTask);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击的项目 = 当前项 + 距中线的行数
                int rows = (int) Math.floor((e.getY() - getHeight() / 2f + itemHeight / 2f) / itemHeight);
                int index = currentItem + rows;
                if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        int wantWidth = (int) (textPaint.getTextSize() * Math.max(maxLength, 1)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        if (adapter != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = center - (fm.ascent + fm.descent) / 2f + scrollingOffset;
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (index < 0 || index >= adapter.getItemsCount()) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text != null) {
                    canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, i == 0 ? currentPaint : textPaint);
                }
            }
        }
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 偏移超过半项时当前项随之变化；两端不再越过第一项/最后一项太多
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        int rows = Math.round((float) scrollingOffset / itemHeight);
        int pos = Math.max(0, Math.min(currentItem - rows, count - 1));
        int moved = currentItem - pos;
        int offset = scrollingOffset - moved * itemHeight;
        setCurrentItem(pos);
        scrollingOffset = Math.max(-itemHeight, Math.min(offset, itemHeight));
        invalidate();
    }

    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, scrollingOffset, JUSTIFY_DURATION);
        postDelayed(scrollTask, FRAME_DELAY);
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else {
                scrollingOffset = 0;
                invalidate();
                finishScrolling();
            }
        }
    };
}
