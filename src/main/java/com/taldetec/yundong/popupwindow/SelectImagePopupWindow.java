/*
 * Builds a full-width popup that offers taking a photo, picking from the album or cancelling. The
 * photo and album buttons report to the listener passed in. The cancel button, and any touch above
 * the view with id top, close the popup from inside.
 */
package com.taldetec.yundong.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.taldetec.yundong.R;

/**
 * 拍照或从相册选择图片
 */
public class SelectImagePopupWindow extends PopupWindow{
    View menuView;
    Button takePhoto,selectFromAlbum,cancel;

    /**
     * The caller's listener is shared by the photo and album buttons, so it tells them apart by
     * the clicked view's id. It is not attached to cancel, which only dismisses.
     */
    public SelectImagePopupWindow(Context context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView=inflater.inflate(R.layout.popupwindow_select_image,null);
        takePhoto= menuView.findViewById(R.id.takephoto);
        takePhoto.setOnClickListener(itemsOnClick);
        selectFromAlbum= menuView.findViewById(R.id.selectfromalbum);
        selectFromAlbum.setOnClickListener(itemsOnClick);
        cancel= menuView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 点击内容区域上方时关闭
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the top view is the cut-off: if it sits at 300 px, a touch at
                // y=120 dismisses and a touch at y=400 does not. Returning true consumes every
                // touch on the menu view either way.
                int height=menuView.findViewById(R.id.top).getTop();
                int y= (int) event.getY();
                if (y<height) dismiss();
                return true;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuView == null){
                    menuView = null;
                }
            }
        });
    }
}
