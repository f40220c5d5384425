/*
 * Shows a full-screen sheet laid out at the bottom for choosing a picture source. The camera and
 * gallery buttons call the matching SelectInterface method and then dismiss, while a tap on the
 * empty null_view area only dismisses. The caller passes in the interface and does the actual
 * capture or selection.
 */
package com.taldetec.yundong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taldetec.yundong.R;

public class SelectPicDialog extends BaseDialog {
    private SelectInterface mInterface;

    public SelectPicDialog(Context context, SelectInterface mInterface) {
        super(context, R.style.MyDialogStyle);
        this.mInterface = mInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pic);
        setFullScreenAndLayoutBottom();
        findViewById(R.id.null_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.cameraClick();
                dismiss();
            }
        });
        findViewById(R.id.btn_gallary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.gallaryClick();
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller; each method runs before the dialog dismisses itself.
     */
    public interface SelectInterface {
        void cameraClick();

        void gallaryClick();
    }
}
