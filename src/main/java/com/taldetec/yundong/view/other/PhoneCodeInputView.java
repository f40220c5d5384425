/*
 * Builds a six-digit code entry widget entirely in code. A full-size EditText with transparent
 * text and background is stacked over a row of bordered boxes, so every tap and key press lands on
 * the EditText. Its TextWatcher copies the current length into the boxes as dots and then reports
 * the text to the listener. Callers register the listener, call showSoftInput to focus and raise
 * the keyboard, and call clearInput to reset; the reset also goes through the watcher.
 */
package com.taldetec.yundong.view.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位数字密码输入框：一排6个方格显示已输入的位数（以圆点遮盖），
 * 上面覆盖一个透明的 EditText 接收键盘输入。输满6位时回调 onSuccess。
 */
public class PhoneCodeInputView extends FrameLayout {
    private static final int CODE_LENGTH = 6;

    private EditText et_code;
    private TextView[] tv_codes = new TextView[CODE_LENGTH];
    private OnInputListener onInputListener;

    public PhoneCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density converts dp to pixels; at density 3.0 the 1dp border is 3px and each 45dp box is
        // 135px tall.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout_codes = new LinearLayout(context);
        layout_codes.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke((int) density, Color.parseColor("#cccccc"));
            tv.setBackground(bg);
            // Width 0 with weight 1 shares the row equally among the six boxes, and 4dp margins on
            // both sides leave 8dp between neighbours.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (45 * density), 1);
            lp.leftMargin = lp.rightMargin = (int) (4 * density);
            layout_codes.addView(tv, lp);
            tv_codes[i] = tv;
        }
        addView(layout_codes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        et_code = new EditText(context);
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter truncates typed or pasted text to six characters, so afterTextChanged never
        // sees more than CODE_LENGTH and onSuccess fires at exactly six.
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        et_code.setBackgroundColor(Color.TRANSPARENT);
        et_code.setTextColor(Color.TRANSPARENT);
        // The field is invisible, so its cursor is hidden and long-press is turned off to keep
        // selection from appearing over the boxes.
        et_code.setCursorVisible(false);
        et_code.setLongClickable(false);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Box i shows a dot when the text has more than i characters; "123" fills boxes 0
                // to 2 and blanks 3 to 5, so deletions clear boxes as well.
                for (int i = 0; i < CODE_LENGTH; i++) {
                    tv_codes[i].setText(i < code.length() ? "●" : "");
                }
                if (onInputListener != null) {
                    // The boxes are updated before the callback runs. Each change, including
                    // clearInput's reset to empty, yields one callback: onSuccess at six
                    // characters, onInput below that.
                    if (code.length() == CODE_LENGTH) {
                        onInputListener.onSuccess(code);
                    } else {
                        onInputListener.onInput();
                    }
                }
            }
        });
        // Added after the boxes, so it is drawn on top and takes touches across the whole widget.
        addView(et_code, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 清空已输入的内容
     */
    public void clearInput() {
        et_code.setText("");
    }

    /**
     * 获取焦点并弹出数字键盘
     */
    public void showSoftInput() {
        et_code.requestFocus();
        // Posted so that it also works when called before the view is attached to the window.
        et_code.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context and service are fetched when the delayed task runs; a null service
                // is skipped silently.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et_code, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * Both callbacks run from the TextWatcher on the UI thread.
     */
    public interface OnInputListener {
        /**
         * 输满6位时回调
         */
        void onSuccess(String code);

        /**
         * 输入未满6位时每次变化回调
         */
        void onInput();
    }
}
