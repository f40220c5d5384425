/*
 * Shows a tip with an optional image above it, plus cancel and OK buttons that call TipInterface
 * and then dismiss. The setters work before or after the dialog is created. Before onCreate they
 * store the value in a field that onCreate applies; afterwards they change the view directly. Each
 * setter returns the dialog for chaining. The image appears only when a bitmap has been given.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.util.MyConstant;

public class TipImgDialog extends BaseDialog {
    private TipInterface mInterface;
    private ImageView iv_img;
    private TextView tv_tip;
    private Button btn_cancel, btn_ok;
    private String tipTxt, buttonCancelTxt, buttonOkTxt;
    /**
     * Bitmap stored by setImg before creation; onCreate shows it at the layout's own size.
     */
    private Bitmap mBitmap;
    /**
     * Set by hideCancelBtn when called before creation, and acted on at the end of onCreate.
     */
    private boolean isHideButtonCancel = false;

    public TipImgDialog(Context context, TipInterface mInterface) {
        super(context, R.style.MyDialogStyle);
        this.mInterface = mInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_img);
        setScreenSize();
        iv_img = findViewById(R.id.iv_img);
        // The image view is made visible only when a bitmap was stored before creation.
        if (mBitmap != null) {
            iv_img.setVisibility(View.VISIBLE);
            iv_img.setImageBitmap(mBitmap);
        }
        tv_tip = findViewById(R.id.tv_tip);
        if (tipTxt != null) {
            tv_tip.setText(tipTxt);
        }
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
     * Before creation the text is only stored, and a null argument leaves the layout text in
     * place.
     */
    public TipImgDialog setBtnCancelTxt(String str) {
        if (btn_cancel != null) {
            btn_cancel.setText(str);
        } else {
            buttonCancelTxt = str;
        }
        return this;
    }

    public TipImgDialog setBtnOkTxt(String str) {
        if (btn_ok != null) {
            btn_ok.setText(str);
        } else {
            buttonOkTxt = str;
        }
        return this;
    }

    public TipImgDialog setTip(String str) {
        if (tv_tip != null) {
            tv_tip.setText(str);
        } else {
            tipTxt = str;
        }
        return this;
    }

    /**
     * After creation the image is also resized to a square MyConstant.squareOneHalfWidth on each
     * side, using LinearLayout parameters; a bitmap stored before creation keeps the layout's
     * size.
     */
    public TipImgDialog setImg(Bitmap bitmap) {
        if (iv_img != null) {
            iv_img.setVisibility(View.VISIBLE);
            iv_img.setImageBitmap(bitmap);
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(MyConstant.squareOneHalfWidth, MyConstant.squareOneHalfWidth));
        } else {
            mBitmap = bitmap;
        }
        return this;
    }

    /**
     * After creation only the button itself is hidden; the divider and the OK background are left
     * unchanged.
     */
    public TipImgDialog hideCancelBtn() {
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
