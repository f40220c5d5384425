/*
 * Base for the app's dialogs. On creation it turns off dismissal by touching outside. Its helpers
 * size and place the dialog window as fractions of the screen, and it adds toast shortcuts. Each
 * layout helper reads the window's current attributes, changes a few fields and writes them back,
 * so fields set by an earlier helper survive later ones. The confirm dialogs call setScreenSize
 * from onCreate after setContentView.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldetec.yundong.R;
import com.taldetec.yundong.util.ScreenUtil;

/**
 * 自定义Dialog基类
 */
public abstract class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);

	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches do not cancel by default; setFullScreenAndLayoutBottom turns this back
		// on.
		setCanceledOnTouchOutside(false);
	}

	// 设置宽度
	protected void setScreenSize() {
		// 参数
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 宽度
		params.width = ScreenUtil.getScreenWidth(getContext()) * 4 / 5;
		// Integer math multiplies before dividing, so a 1080 px wide screen gives 1080 * 4 / 5 =
		// 864 px.
		getWindow().setAttributes(params);

	}

	// 设置宽度
	protected void setScreenSize(float widthRatio) {
		// 参数
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 宽度
		params.width = (int) (ScreenUtil.getScreenWidth(getContext())
				* widthRatio);
		// The ratio is a fraction of screen width: 0.9 on a 1080 px screen gives 972 px after
		// truncation to int.
		getWindow().setAttributes(params);

	}

	// 设置高度
	protected void setDialogHeight(float heightRatio) {
		// 参数
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 高度
		params.height = (int) (ScreenUtil.getScreenHeight(getContext())
				* heightRatio);
		// Only the height changes; any width or gravity already in the attributes stays as set.
		getWindow().setAttributes(params);

	}

	// 设置宽度铺满，底部出现
	protected void setFullScreenAndLayoutBottom() {
		//get window parameters
		WindowManager.LayoutParams params = getWindow().getAttributes();
		//bottom position
		params.gravity = Gravity.BOTTOM;
		//full screen
		params.width = ScreenUtil.getScreenWidth(getContext());
		// Bottom gravity, full screen width and the push animation make the dialog act like a
		// bottom sheet, and touching outside dismisses it.
		getWindow().setAttributes(params);
		//the window transition animation
		getWindow().setWindowAnimations(R.style.BottomPushAni);
		setCanceledOnTouchOutside(true);
	}

	public void showToast(String msg) {
		// Exceptions from creating or showing the toast are caught and printed, so a failed toast
		// does not reach the caller.
		try {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(int resId) {
		try {
			Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastLong(String msg) {
		try {
			Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastLong(int resId) {
		try {
			Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void setTopRightBelowTitle(int dialogMarginTop, float widthRatio,
			int marginEndDp) {
		// 参数
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// 右上角位置
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		// 宽度
		params.width = (int) (ScreenUtil.getScreenWidth(getContext())
				* widthRatio);
		// 上边距
		params.y = ScreenUtil.dipToPx(getContext(),
				dialogMarginTop);
		// 右边距
		params.x = ScreenUtil.dipToPx(getContext(),
				marginEndDp);
		getWindow().setAttributes(params);
		// 窗口样式
		getWindow().setWindowAnimations(R.style.TopRightScaleAni);
	}
}
