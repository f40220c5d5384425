/*
 * Keeps a static, ordered list of open activities so code anywhere can find the top one or close
 * groups of them. Activities are added by addActivity and leave the list through the
 * finishActivity variants, which also call finish on any activity not already finishing. The bulk
 * methods loop over a copy because finishActivity removes entries while they iterate. exitAccount
 * clears the stored login, starts the login screen from the top activity and then finishes every
 * tracked activity.
 */
package com.taldetec.yundong.util;

import android.app.Activity;

import com.taldetec.yundong.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppUtil {
    /**
     * Holds strong references: an activity stays here until one of the finish methods removes it.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * 加入栈
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前（最后加入的）Activity，没有时返回null
     */
    public static Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // The last entry added counts as current, so after adding A and then B it returns B.
        return activityStack.lastElement();
    }

    /**
     * 移出栈，尚未结束的同时finish（onDestroy中调用时不会重复finish）
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish for an activity already closing, so calling this from onDestroy does
            // not finish it twice.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类的Activity
     */
    public static void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Matches the exact class only, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束除指定类之外的所有Activity
     */
    public static void finishAllActivityExecpt(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        for (Activity activity : activities) {
            finishActivity(activity);
        }
        // Clears any entry left after the loop.
        activityStack.clear();
    }

    /**
     * 栈中是否有指定类的Activity
     */
    public static boolean containActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出账号：清除登录信息，关闭所有界面并打开登录界面显示提示
     */
    public static void exitAccount(String tips) {
        // The login data is cleared before any screen closes.
        PrefereUtil.putString("userLoginData", "");
        Activity activity = currentActivity();
        if (activity != null) {
            // Started before finishAllActivity, while there is still a live activity to launch
            // from.
            LoginActivity.launche(activity, tips);
        }
        finishAllActivity();
    }
}
