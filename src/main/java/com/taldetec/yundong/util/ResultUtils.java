/*
 * Static helpers that read a JsonResult's success flag, data and msg fields, treating the text
 * "null" as missing. They also show the message as a short Toast, posted to the UI thread of the
 * current activity when one exists and is not finishing.
 */
package com.taldetec.yundong.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.bean.JsonResult;

public class ResultUtils {

	public static boolean jsonIsSuccess(JsonResult result) {
		if (result != null && result.success) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only if data is set and its text form is not "null", "[]" or "[null]", so an empty JSON
	 * array or one holding a single null counts as no data, while text such as "[{}]" passes.
	 */
	public static boolean jsonObjNotNull(JsonResult result) {
		if (result != null && result.data != null
				&& !result.data.toString().equals("null")
				&& !result.data.toString().equals("[]")
				&& !result.data.toString().equals("[null]")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getShowMsg(final JsonResult result) {
		String str;
		// The null check must run before equals, and a literal "null" message counts as absent, so
		// the caller gets an empty string in that case.
		if (result == null || result.msg == null
				|| TextUtils.isEmpty(result.msg) || result.msg.equals("null")) {
			str = "";
		} else {
			str = result.msg;
		}
		return str;
	}

	public static String getShowMsg(final JsonResult result, String nullTips) {
		String str;
		// Same test as the one-argument version, but returns the caller's fallback text instead of
		// an empty string.
		if (result == null || result.msg == null
				|| TextUtils.isEmpty(result.msg) || result.msg.equals("null")) {
			str = nullTips;
		} else {
			str = result.msg;
		}
		return str;
	}

	public static void jsonShowMsg(final JsonResult result) {
		// Nothing is shown when no activity is current or it is finishing; the Toast itself uses
		// the application context, and the activity only supplies the UI thread to run on.
		if (AppUtil.currentActivity() != null
				&& !AppUtil.currentActivity().isFinishing()) {
			AppUtil.currentActivity().runOnUiThread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if (result != null && result.msg != null
							&& !TextUtils.isEmpty(result.msg)
							&& !result.msg.equals("null")) {
						Toast.makeText(MyApplication.applicationContext,
								result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	public static void jsonShowMsg(final JsonResult result,
			final String nullTips) {
		if (AppUtil.currentActivity() != null
				&& !AppUtil.currentActivity().isFinishing()) {
			AppUtil.currentActivity().runOnUiThread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if (result != null && result.msg != null
							&& !TextUtils.isEmpty(result.msg)
							&& !result.msg.equals("null")) {
						Toast.makeText(MyApplication.applicationContext,
								result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyApplication.applicationContext,
								nullTips, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	/**
	 * Here nullTips is a string resource id, which the Toast.makeText overload taking an int
	 * resolves itself when the message is missing.
	 */
	public static void jsonShowMsg(final JsonResult result, final int nullTips) {
		if (AppUtil.currentActivity() != null
				&& !AppUtil.currentActivity().isFinishing()) {
			AppUtil.currentActivity().runOnUiThread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if (result != null && result.msg != null
							&& !TextUtils.isEmpty(result.msg)
							&& !result.msg.equals("null")) {
						Toast.makeText(MyApplication.applicationContext,
								result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyApplication.applicationContext,
								nullTips, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	/**
	 * 默认toast方法
	 */
	public static void showToast(final String message) {
		if (AppUtil.currentActivity() != null
				&& !AppUtil.currentActivity().isFinishing()) {
			// Empty or null messages are dropped, but only after an active activity has been
			// found.
			if (TextUtils.isEmpty(message)) {
				return;
			}
			AppUtil.currentActivity().runOnUiThread(new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					Toast.makeText(MyApplication.applicationContext, message,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
