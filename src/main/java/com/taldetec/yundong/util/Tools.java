/*
 * Static helpers for login state, files and folders, password fields and embedded web pages. They
 * share no state. The path helpers build names from MyConstant's directory constants and create
 * the directory on demand.
 */
package com.taldetec.yundong.util;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

/**
 * 工具类
 */
public class Tools {

    /**
     * 没有保存登录信息（或其中没有access_token）即为未登录
     */
    public static boolean isUnLogin() {
        // A null or empty token counts as logged out.
        return TextUtils.isEmpty(LoginUtils.getLoginBean().access_token);
    }

    /**
     * 递归删除文件或文件夹
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because a directory can only be removed once it is empty.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File f : childFiles) {
                    RecursionDeleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 密码显示/隐藏切换
     */
    public static CompoundButton.OnCheckedChangeListener setListener(final EditText editText) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the text after switching.
                editText.setSelection(editText.getText().length());
            }
        };
    }

    /**
     * 文件Uri，7.0及以上通过FileProvider
     */
    public static Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(MyApplication.applicationContext,
                    MyApplication.applicationContext.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 网页内容通用头部：适配屏幕宽度，图片不超出屏幕
     */
    public static String addCommonWebSetText() {
        // Returns a complete head element, so it goes before the body of an HTML fragment. The
        // viewport fixes the width to the device and disables zoom. The style stops images from
        // exceeding the container width.
        return "<head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;} body{word-wrap:break-word;}</style></head>";
    }

    /**
     * 网页通用设置
     */
    public static void commonWebSetting(WebSettings webSettings) {
        // Wide viewport together with overview mode makes pages wider than the screen open zoomed
        // out to fit.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    public static String createImagePath(String fileName) {
        return createPath(MyConstant.IMAGE_DIR, fileName);
    }

    public static String createAppPath(String fileName) {
        return createPath(MyConstant.APP_DIR, fileName);
    }

    public static String createApkPath(String fileName) {
        return createPath(MyConstant.APK_DIR, fileName);
    }

    /**
     * 创建应用所有文件夹
     */
    public static void initAllFolder() {
        String[] dirs = {MyConstant.APP_DIR, MyConstant.DOWNLOAD_DIR, MyConstant.IMAGE_DIR, MyConstant.VIDEO_DIR,
                MyConstant.TEMP_DIR, MyConstant.APK_DIR, MyConstant.ErrorLog_DIR};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders.
                file.mkdirs();
            }
        }
    }

    private static String createPath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is appended with no separator, so dirPath must end in one for the result to sit
        // inside the folder.
        return dirPath + fileName;
    }
}
