/*
 * Builds in code a full-screen vertical layout that centres a spinning progress bar above a gray
 * hint text. The constructor does all the work once; callers take the result from getLayout, add
 * it to their own container and remove it when loading ends. The cover flag sets both the
 * background and whether touches reach the views beneath.
 */
package com.taldetec.yundong.layoutmanager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中布局：转圈加提示文字，由调用方addView到容器中，加载完成后移除
 */
public class LoadingLayoutMgr {
    private LinearLayout layout;

    /**
     * @param cover   true 不透明白色背景盖住下面的内容；false 透明背景
     * @param tipText 提示文字
     */
    public LoadingLayoutMgr(Activity activity, boolean cover, String tipText) {
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An opaque white background hides the content underneath, while a transparent one leaves
        // it visible.
        layout.setBackgroundColor(cover ? Color.WHITE : Color.TRANSPARENT);
        // 盖在内容上时拦截点击
        layout.setClickable(cover);

        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(activity);
        textView.setText(tipText);
        textView.setTextColor(Color.GRAY);
        // With no unit given, setTextSize reads 14 as scaled pixels (sp).
        textView.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels, so a density of 2.0 gives a 20-pixel gap above the text.
        textParams.topMargin = (int) (10 * activity.getResources().getDisplayMetrics().density);
        layout.addView(textView, textParams);
    }

    public LinearLayout getLayout() {
        return layout;
    }
}
