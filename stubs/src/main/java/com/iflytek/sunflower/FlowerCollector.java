// Stand-in for iFlytek's FlowerCollector (com.iflytek.sunflower), an analytics service that can't
// be had: every call does nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
