/*
 * Reports whether the device has an active, connected network. It uses the application context, so
 * it needs no Activity. A missing connectivity service or no active network both count as offline.
 */
package com.taldetec.yundong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldetec.yundong.MyApplication;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isConnect() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
