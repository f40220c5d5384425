// Stand-in for BubblePopupWindow (com.bubble.popupwindow), which is not served: a PopupWindow that
// shows a view in a plain rounded-rectangle box below an anchor.
package com.bubble.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final Context context;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(null);
    }

    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Wraps the view in the rounded box. No arrow is drawn, so showArrow has no effect here.
     */
    public void setBubbleView(View view, boolean showArrow) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        FrameLayout box = new FrameLayout(context);
        box.setBackground(bg);
        int padding = (int) (4 * density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(view);
        setContentView(box);
    }

    public void showDown(View anchor, int gravity, float xOff, float yOff) {
        showAsDropDown(anchor, (int) xOff, (int) yOff, gravity);
    }
}
