/*
 * Colors the status bar according to the Android version, and detects two vendor ROMs from the
 * build display string or a system property. From 5.0 it sets an opaque, darkened color, and from
 * 6.0 it also sets the icon tint. On 4.4 it only makes the bar translucent and ignores color,
 * alpha and light.
 */
package com.taldetec.yundong.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param alpha 0~1，在颜色上叠加的黑色透明度，0为原色
     * @param light true 时状态栏图标为深色
     */
    public static void setStatusBarColor(Activity activity, int color, float alpha, boolean light) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would stop setStatusBarColor from taking effect, so it is
            // cleared and system-bar background drawing is enabled first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateColor(color, alpha));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // Starts from the current flags so other system UI settings stay as they are; only
                // the light-status-bar bit changes.
                int flags = decorView.getSystemUiVisibility();
                if (light) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 魅族 Flyme 4 及以上
     */
    public static boolean isFlyme4Later() {
        String display = Build.DISPLAY;
        // Case-insensitive match for flyme, an optional os, then a digit 4–9, anywhere in the
        // string. For example, "Flyme OS 5.1" matches and "Flyme 3" does not.
        return display != null && display.matches("(?i).*flyme\\s*(os)?\\s*[4-9].*");
    }

    /**
     * 小米 MIUI 6 及以上（ro.miui.ui.version.code >= 4）
     */
    public static boolean isMIUI6Later() {
        try {
            // SystemProperties is a hidden class, so it is reached by reflection. Any failure,
            // including a missing or non-numeric property, gives false.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            String code = (String) get.invoke(null, "ro.miui.ui.version.code", "");
            return code != null && code.length() > 0 && Integer.parseInt(code) >= 4;
        } catch (Exception e) {
            return false;
        }
    }

    private static int calculateColor(int color, float alpha) {
        float a = 1 - alpha;
        // Scales each channel toward black by 1 − alpha, rounds it, and forces full opacity. For
        // example, red 200 with alpha 0.3 is 200 × 0.7 + 0.5 = 140.5, stored as 140.
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
