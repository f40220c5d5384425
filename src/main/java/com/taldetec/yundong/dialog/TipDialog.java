/*
 * Shows a text tip with cancel and OK buttons and reports each click through TipInterface before
 * dismissing. The setters work before or after the dialog is created. Before onCreate they store
 * the value in a field that onCreate applies; afterwards they change the view directly. Each
 * setter returns the dialog for chaining. A long press on the tip copies its text to the
 * clipboard.
 */
package com.taldetec.yundong.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldetec.yundong.R;

public class TipDialog extends BaseDialog {
    private TipInterface mInterface;
    private TextView tv_tip;
    private Button btn_cancel, btn_ok;
    /**
     * Hold values set before onCreate; a null value keeps the layout's own text.
     */
    private String tipTxt, buttonCancelTxt, buttonOkTxt;
    private Context context;
    /**
     * Set by hideCancelBtn when called before creation, and acted on at the end of onCreate.
     */
    private boolean isHideButtonCancel = false;
    /**
     * Fetched on the first long press that has text to copy, then reused.
     */
    private ClipboardManager cmb;

    public TipDialog(Context context, TipInterface mInterface) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.mInterface = mInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        setScreenSize();
        tv_tip = findViewById(R.id.tv_tip);
        if (tipTxt != null) {
            tv_tip.setText(tipTxt);
        }
        // Returns true so the long press counts as handled whether or not anything was copied; an
        // empty tip is never copied.
        tv_tip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(tv_tip.getText().toString())) {
                    if (cmb == null) {
                        cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (cmb != null) {
                        cmb.setText(tv_tip.getText());
                        showToast("复制成功！");
                    }
                }
                return true;
            }
        });
        btn_cancel = findViewById(R.id.btn_cancel);
        if (buttonCancelTxt != null) {
            btn_cancel.setText(buttonCancelTxt);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.cancelClick();
                dismiss();
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        if (buttonOkTxt != null) {
            btn_ok.setText(buttonOkTxt);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.okClick();
                dismiss();
            }
        });
        // A pending hide also removes the tip_line divider and gives the OK button the dlg_btn_bg4
        // background.
        if (isHideButtonCancel && btn_cancel != null) {
            findViewById(R.id.tip_line).setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_ok.setBackgroundResource(R.drawable.dlg_btn_bg4);
        }
    }

    /**
     * Before creation the text is only stored, and onCreate applies it once the button exists.
     */
    public TipDialog setBtnCancelTxt(String str) {
        if (btn_cancel != null) {
            btn_cancel.setText(str);
        } else {
            buttonCancelTxt = str;
        }
        return this;
    }

    public TipDialog setBtnOkTxt(String str) {
        if (btn_ok != null) {
            btn_ok.setText(str);
        } else {
            buttonOkTxt = str;
        }
        return this;
    }

    public TipDialog setTip(String str) {
        if (tv_tip != null) {
            tv_tip.setText(str);
        } else {
            tipTxt = str;
        }
        return this;
    }

    /**
     * After creation only the button itself is hidden; the divider and the OK background are left
     * as they are.
     */
    public TipDialog hideCancelBtn() {
        if (btn_cancel != null) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            isHideButtonCancel = true;
        }
        return this;
    }

    /**
     * Implemented by the caller; each method runs before the dialog dismisses itself.
     */
    public interface TipInterface {
        void cancelClick();

        void okClick();
    }
}
