/*
 * Typed getters and setters over the app's default SharedPreferences, plus the key names used
 * elsewhere in the app. Each call looks the preferences up through the application context, so any
 * component can use it once that context is set. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.taldetec.yundong.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldetec.yundong.MyApplication;

/**
 * SharedPreferences 存取（应用默认的 SharedPreferences 文件）
 */
public class PrefereUtil {

    /** 服务器地址（LoginUtils.setIpUrl 保存，MyUrl 加载时读取） */
    public static final String MyIp = "MyIp";
    /** 已看过引导页标识（int） */
    public static final String GUIDE = "GUIDE";
    /** 取消过升级（boolean） */
    public static final String IGNORE_UPDATE = "IGNORE_UPDATE";
    /** 取消升级时的版本名 */
    public static final String VERSION_NAME = "VERSION_NAME";
    /** 定位得到的省、市、区和详细地址（LocationService 写入） */
    public static final String Province = "Province";
    public static final String CITY = "CITY";
    public static final String DISTRICT = "DISTRICT";
    public static final String ADDRESS = "ADDRESS";

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.applicationContext);
    }

    /**
     * 没有保存过返回空字符串
     */
    public static String getString(String key) {
        // Returns "" rather than null for a missing key, so callers test for emptiness rather than
        // null.
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    /**
     * SharedPreferences 没有 double 类型，按 float 保存，用 getFloat 读取
     */
    public static void putDouble(String key, double value) {
        // The cast loses precision beyond about seven significant digits. For example, 0.1 reads
        // back through getFloat, widened to double, as 0.10000000149011612.
        getPreferences().edit().putFloat(key, (float) value).apply();
    }
}
