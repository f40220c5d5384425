/*
 * Debug-log helpers: one-argument calls use the fixed app tag, and a null message is logged as the
 * text null.
 */
package com.taldetec.yundong.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "YunDong";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
