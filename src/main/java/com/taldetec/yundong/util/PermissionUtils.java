/*
 * Checks, requests and classifies Android runtime permissions. Checking and result handling both
 * go through dispatch. dispatch drops the granted permissions and sends the rest to one of three
 * callbacks, chosen by whether the system would still show a rationale for any of them.
 * requestMorePermissions asks only for the permissions not yet granted.
 */
package com.taldetec.yundong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * dispatch calls exactly one of these methods per check, synchronously on the caller's thread.
     */
    public interface PermissionCheckCallBack {
        /** 全部权限已授予 */
        void onHasPermission();

        /** 有权限被拒绝过（可再次弹出系统请求） */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** 有权限被拒绝且勾选了不再询问（首次请求前也是这种状态） */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * 检查多个权限
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        dispatch(context, permissions, callBack);
    }

    /**
     * 请求多个权限（只请求未授予的）
     */
    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> deniedList = getDeniedPermissions(activity, permissions);
        // If every permission is already granted, the full array is requested anyway, so a request
        // is still made and a result still follows. For example, {CAMERA, STORAGE} with CAMERA
        // granted requests only STORAGE.
        String[] request = deniedList.isEmpty() ? permissions : deniedList.toArray(new String[deniedList.size()]);
        ActivityCompat.requestPermissions(activity, request, requestCode);
    }

    /**
     * 请求结果处理（在onRequestPermissionsResult中调用）
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        dispatch(context, permissions, callBack);
    }

    /**
     * 打开应用详情设置页
     */
    public static void toAppSetting(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The request code comes back in the Activity's onActivityResult when the user returns
        // from the settings screen.
        activity.startActivityForResult(intent, requestCode);
    }

    private static void dispatch(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> deniedList = getDeniedPermissions(context, permissions);
        if (deniedList.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] denied = deniedList.toArray(new String[deniedList.size()]);
        // Stays false for a context that is not an Activity, so such a caller always lands in the
        // don't-ask branch.
        boolean canAskAgain = false;
        if (context instanceof Activity) {
            // One permission with a rationale is enough. For example, denied {A, B} where only A
            // may be asked again goes to onUserHasAlreadyTurnedDown with both A and B.
            for (String permission : denied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    canAskAgain = true;
                    break;
                }
            }
        }
        if (canAskAgain) {
            callBack.onUserHasAlreadyTurnedDown(denied);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(denied);
        }
    }

    /**
     * Keeps the input order. An empty array gives an empty list, which dispatch treats as all
     * granted.
     */
    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
