/*
 * Wraps a ProgressDialog shown while a network request runs, linked to that request by a tag. The
 * constructor hides the soft keyboard, then shows the dialog centred at four fifths of screen
 * width with no background dimming. It also installs a back-key listener that dismisses the dialog
 * and cancels OkHttp calls carrying the tag. The context is cast to Activity throughout, so it
 * must be one. setCancelable and setOnKeyListener each replace that back-key behaviour.
 */
package com.taldetec.yundong.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.taldetec.yundong.util.ScreenUtil;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 等待显示框
 * 
 */
public class CommitProgress {
	private ProgressDialog progress;
	private Context ctx;
	/**
	 * 用来标记和识别请求来源
	 */
	private String tag = "";

	/**
	 * 
	 * @param aty
	 *            上下文对象
	 * @param content
	 *            显示的内容
	 * @param requestTag
	 *            Request的Tag
	 */
	public CommitProgress(final Context aty, String content, String requestTag) {
		ctx = aty;
		tag = requestTag;
		InputMethodManager imm = (InputMethodManager) aty
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a focused view with a window token exists, since
		// hideSoftInputFromWindow needs that token.
		if (((Activity) aty).getCurrentFocus() != null) {
			IBinder windowToken = ((Activity) aty).getCurrentFocus()
					.getWindowToken();
			if (windowToken != null) {
				imm.hideSoftInputFromWindow(((Activity) aty).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		progress = new ProgressDialog(aty);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(content)) {
			progress.setMessage(content);
		} else {
			progress.setMessage("正在连接...");
		}
		// Showing is skipped while the activity is finishing. The window attributes are adjusted
		// after show, and dimAmount 0 leaves the screen behind undimmed.
		if ((progress != null) && !((Activity) aty).isFinishing()) {
			progress.show();
			WindowManager.LayoutParams params = progress.getWindow()
					.getAttributes();
			params.alpha = 1.0f;
			params.gravity = Gravity.CENTER;
			params.width = ScreenUtil.getScreenWidth(aty) * 4 / 5;
			params.dimAmount = 0.0f;
			progress.getWindow().setAttributes(params);
		}
		// 返回键关闭对话框并取消对应请求
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false lets the normal cancel handling still run after the request with
				// this tag is cancelled.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progress != null) {
						progress.dismiss();
					}
					if (!TextUtils.isEmpty(tag)) {
						// Only calls started with the same tag are cancelled; an empty tag cancels
						// nothing.
						OkHttpUtils.getInstance().cancelTag(tag);
					}
				}
				return false;
			}
		});
	}

	/**
	 * 隐藏弹出的进度条对话框
	 */
	public void hide() {
		// The dismiss is skipped once the activity is destroyed, when its windows are gone.
		if ((progress != null) && !((Activity) ctx).isDestroyed()) {
			progress.dismiss();
		}
	}

	/**
	 * 是否显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return progress != null ? progress.isShowing() : false;
	}

	public void setCancelable(boolean flag) {
		if (progress != null) {
			progress.setCancelable(flag);
			// Removing the listener means back no longer cancels the tagged request. With flag
			// true, back only cancels the dialog.
			progress.setOnKeyListener(null);
		}
	}

	/**
	 * 重写按钮
	 * 
	 */
	public void setOnKeyListener() {
		// Replaces the constructor's listener. Back now dismisses the dialog and finishes the
		// activity, and the tagged request is not cancelled.
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progress != null) {
						progress.dismiss();
					}
					if (ctx != null) {
						((Activity) ctx).finish();
					}
				}
				return false;
			}
		});
	}
}
