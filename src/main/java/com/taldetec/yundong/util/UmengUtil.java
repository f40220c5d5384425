/*
 * Thin static wrappers over MobclickAgent analytics calls; both page calls use the fixed page name
 * "MainScreen", so all of them are counted under that one page.
 */
package com.taldetec.yundong.util;

import android.content.Context;

import com.taldetec.yundong.MyApplication;
import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

    // 统计时长
    //获取当前activity的onResume()
    public static void onResume(Context ctx) {
        MobclickAgent.onResume(ctx);
    }

    //     获取当前activity的onPause()
    public static void onPause(Context ctx) {
        MobclickAgent.onPause(ctx);
    }

    // 页面统计开始
    public static void onPageStart() {
        MobclickAgent.onPageStart("MainScreen");
    }
    // 页面统计结束
    public static void onPageEnd() {
        MobclickAgent.onPageEnd("MainScreen");
    }

    //埋点
    public static void eventById(int id) {
        // The event id is the text of the given string resource, looked up in the application
        // context.
        MobclickAgent.onEvent(MyApplication.applicationContext, MyApplication.applicationContext.getString(id));
    }
}
