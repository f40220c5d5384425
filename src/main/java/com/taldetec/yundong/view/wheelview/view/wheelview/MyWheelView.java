/*
 * Draws a vertical picker without real child views. An off-screen LinearLayout of item views is
 * refilled around currentItem by buildItems and drawn shifted so the current item sits at the
 * vertical centre. A GestureDetector feeds drags straight into doScroll. Flings run a Scroller
 * that scrollTask polls every FRAME_DELAY ms. On release, or when a fling ends, justify animates
 * scrollingOffset back to zero. During scrolling, doScroll is what moves the current item: it
 * turns the pixel offset into whole-item steps and notifies listeners through setCurrentItemInner.
 */
package com.taldetec.yundong.view.wheelview.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 转轮选择控件：竖直排列适配器给出的项目视图，中间一行为当前项；
 * 手指拖动或快速滑动后停在最近的一项上，当前项变化时通知 MyOnWheelChangedListener。
 */
public class MyWheelView extends View {
    /** 可见项目数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 停靠动画时长 */
    private static final int JUSTIFY_DURATION = 300;
    /** 动画帧间隔 */
    private static final int FRAME_DELAY = 16;

    private MyWheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Measured from the first built row; 0 means not yet known, and getItemHeight then falls back
     * to 40dp.
     */
    private int itemHeight = 0;
    /** 当前项相对中线的偏移（像素），向下为正 */
    private int scrollingOffset;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the layout's first child; it can be negative, and those rows are empty
     * items.
     */
    private int firstItem;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller's previous y as seen by scrollTask. Deltas are taken against it, so it is reset
     * to 0 before every fling or justify.
     */
    private int lastScrollY;
    /**
     * True while the Scroller is running a justify rather than a fling; scrollTask uses it to
     * decide whether to justify once more at the end.
     */
    private boolean justifying;
    private Paint linePaint;

    private List<MyOnWheelChangedListener> changingListeners = new LinkedList<MyOnWheelChangedListener>();

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts any fling or justify, so the wheel stops under the finger.
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so it is negated: an upward drag
                // gives a negative delta and moves toward later items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // The fling starts at 0 with negated velocity and no vertical bounds, and
                // scrollTask turns successive y values into doScroll deltas.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                postDelayed(scrollTask, FRAME_DELAY);
                return true;
            }
        });
        // With long press enabled, the detector stops reporting scrolls once a held finger counts
        // as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置适配器，当前项回到第一项（不通知监听）
     */
    public void setViewAdapter(MyWheelViewAdapter viewAdapter) {
        // Stops any animation first so scrollTask cannot apply old offsets to the new data.
        stopScrolling();
        this.viewAdapter = viewAdapter;
        // Assigned directly rather than through setCurrentItemInner, so listeners hear nothing of
        // this reset to 0.
        currentItem = 0;
        scrollingOffset = 0;
        // Dropping the old rows keeps buildItems from recycling views made by the previous
        // adapter.
        itemsLayout.removeAllViews();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项（超出范围时取最近的一项），有变化时通知监听
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        setCurrentItemInner(index);
        scrollingOffset = 0;
        invalidate();
    }

    private void setCurrentItemInner(int index) {
        int count = getItemsCount();
        // With no items the index stays unchanged and no callback fires.
        if (count == 0) {
            return;
        }
        // Clamps into range, so index 9 with 4 items becomes 3. Listeners fire only on a real
        // change, after currentItem has been updated.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (MyOnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(MyOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 重新生成当前项上下各 VISIBLE_ITEMS/2+1 项的视图（超出范围的为空项）
     */
    private void buildItems(int widthSpec) {
        // Existing rows are handed back to the adapter in order as convertViews, so rebuilding on
        // every draw reuses the same TextViews.
        List<View> cached = new LinkedList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            cached.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // half is 3 for five visible items, giving seven rows from currentItem-3 to currentItem+3;
        // the extra row at each end covers content shifted by scrollingOffset.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view = null;
            if (viewAdapter != null && i >= 0 && i < getItemsCount()) {
                view = viewAdapter.getItem(i, cached.isEmpty() ? null : cached.remove(0), itemsLayout);
            }
            // Positions outside the data, or a null from getItem, become empty rows so that the
            // current item stays at child index currentItem-firstItem.
            if (view == null && viewAdapter != null) {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (view != null) {
                itemsLayout.addView(view);
            }
        }
        // An unspecified height lets every row take its natural height. The first row's height
        // then becomes itemHeight, which assumes all rows are the same height.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    private int getItemHeight() {
        if (itemHeight <= 0) {
            // 40dp is used before any row has been measured, for example before the first
            // onMeasure or while the adapter is empty.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is passed on to the rows. Otherwise the rows measure unconstrained,
        // and the layout's measured width is used, capped under AT_MOST.
        buildItems(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The desired height is five rows, so 120px rows give 600px, and resolveSize then fits
        // that to the parent's constraint.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || getItemsCount() == 0) {
            return;
        }
        // Rows are rebuilt on every draw because currentItem may have changed while scrolling
        // since the last measure.
        buildItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());

        int h = getItemHeight();
        // 让当前项落在控件竖直中间，再加上滚动偏移
        int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
        canvas.save();
        // With h=100, height 500, currentItem 5 and firstItem 2, top = 300 + (100-500)/2 = 100.
        // Row 3 (item 5) then spans 200 to 300, centred in the view.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // 中间选中行的上下两条线
        float center = getHeight() / 2f;
        // The two lines sit half a row above and below the centre and frame the selected row.
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when disabled or empty consumes the gesture rather than passing it
        // on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // justify runs on release only when the detector did not consume ACTION_UP. A fling is
        // consumed, and its scrollTask justifies once the fling ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * 按偏移滚动；偏移超过半项时当前项随之变化
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int itemCount = getItemsCount();
        if (itemCount == 0) {
            return;
        }
        scrollingOffset += delta;
        // With h=100, currentItem 5 of 10, offset 0 and delta -160: count is -1 and pos is 6, and
        // the remainder -60 passes half a row, so pos becomes 7 and count -2. The new offset is
        // -160+200 = 40.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int fixPos = scrollingOffset % h;
        // A remainder of up to half a row is ignored; beyond that, the nearer neighbour becomes
        // current.
        if (Math.abs(fixPos) <= h / 2) {
            fixPos = 0;
        }
        // At either end the item is pinned and count is recomputed, so the leftover offset stays
        // as overscroll and is limited below.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // The offset is read before listeners run, so the new value depends only on this
        // calculation.
        int offset = scrollingOffset;
        setCurrentItemInner(pos);
        scrollingOffset = offset - count * h;
        // 两端最多拖出半个控件高度
        int limit = getHeight() / 2;
        if (limit > 0) {
            scrollingOffset = Math.max(-limit, Math.min(scrollingOffset, limit));
        }
        invalidate();
    }

    /**
     * 滚动停止后回到最近一项的正中
     */
    private void justify() {
        int offset = scrollingOffset;
        if (offset == 0) {
            justifying = false;
            return;
        }
        int h = getItemHeight();
        // Steps to a neighbour only if one exists in the offset's direction. For h=100 and offset
        // 70 at item 3, the offset becomes -30; the animation then feeds +30, reaching 100, which
        // doScroll turns into item 2 with offset 0.
        boolean canMove = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
        if (canMove && Math.abs(offset) > h / 2) {
            offset += offset < 0 ? h : -h;
        }
        justifying = true;
        lastScrollY = 0;
        // y runs from 0 to offset, and scrollTask feeds lastScrollY minus y into doScroll, which
        // adds up to minus offset in total.
        scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
        postDelayed(scrollTask, FRAME_DELAY);
    }

    private void stopScrolling() {
        // Both the Scroller and any queued frame are cancelled, so no stale delta arrives after a
        // reset.
        scroller.forceFinished(true);
        removeCallbacks(scrollTask);
        justifying = false;
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // The delta is the negative of the Scroller's progress since the previous frame.
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that has finished is followed by justify; a justify that has finished ends
            // the cycle.
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (!justifying) {
                justify();
            } else {
                justifying = false;
                // Clears a leftover offset of one pixel.
                if (scrollingOffset != 0 && Math.abs(scrollingOffset) < 2) {
                    scrollingOffset = 0;
                    invalidate();
                }
            }
        }
    };
}
