/*
 * Helpers around the app's own package. They check the Pgyer service for a newer build and open
 * UpdateDialogActivity, read the installed version, test whether an APK file parses, and open the
 * system installer or uninstaller. noticeUpdate is gated by MyApplication.isRemindUpdate, which
 * UpdateService clears while a download runs. It keeps IGNORE_UPDATE and VERSION_NAME in
 * PrefereUtil to decide whether an automatic check should prompt again.
 */
package com.taldetec.yundong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.activity.other.UpdateDialogActivity;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;

public class ApkUtil {

    /**
     *
     * @param fromUserClick 是否用户手动点击检查更新的
     */
    public static void noticeUpdate(final Activity aty, final boolean fromUserClick) {
        // When this flag is false a download is already in progress, so no check is made.
        if (MyApplication.applicationContext.isRemindUpdate){
            PgyUpdateManager.register(aty, new UpdateManagerListener() {
                @Override
                public void onUpdateAvailable(String result) {
                    // Unregistering in each callback means one registration gives at most one
                    // result.
                    PgyUpdateManager.unregister();
                    if (fromUserClick) {
                        // A manual check clears the ignore flag, so later automatic checks treat
                        // the user as not having declined.
                        PrefereUtil.putBoolean(PrefereUtil.IGNORE_UPDATE, false);
                    }
                    AppBean appBean = getAppBeanFromString(result);
                    // The dialog receives the update as a positional array: version name, version
                    // code, download URL, release note.
                    final String[] appInfo = new String[]{appBean.getVersionName(), appBean.getVersionCode(), appBean.getDownloadURL(), appBean.getReleaseNote()};
                    if ((appInfo != null) & (appInfo.length > 0)) {
                        String currentVersion = getVersionName();
                        if (fromUserClick) {
                            // Only string equality of version names is tested, so any server name
                            // that differs from the installed one is offered.
                            if (!currentVersion.equals(appBean.getVersionName())) {
                                Intent intent = new Intent(aty, UpdateDialogActivity.class);
                                intent.putExtra("appBean", appInfo);
                                aty.startActivity(intent);
                            } else {
                                Toast.makeText(aty, "当前" + getVersionName() + "已经是最新版了", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // After a decline, a prompt appears only for a version that differs
                            // from both the last stored name and the installed one. For example,
                            // if 1.3 was stored and declined and the server still reports 1.3, no
                            // prompt appears. If it reports 1.4, the flag resets and the dialog
                            // opens.
                            if (PrefereUtil.getBoolean(PrefereUtil.IGNORE_UPDATE, false)){//取消过升级
                                if (!appInfo[0].equals(PrefereUtil.getString(PrefereUtil.VERSION_NAME)) && !currentVersion.equals(appBean.getVersionName())) {//对取消过的版本，弹出不同新版本升级
                                    PrefereUtil.putBoolean(PrefereUtil.IGNORE_UPDATE, false);
                                    Intent intent = new Intent(aty, UpdateDialogActivity.class);
                                    intent.putExtra("appBean", appInfo);
                                    aty.startActivity(intent);
                                }
                            }else {
                                if (!currentVersion.equals(appBean.getVersionName())) {
                                    Intent intent = new Intent(aty, UpdateDialogActivity.class);
                                    intent.putExtra("appBean", appInfo);
                                    aty.startActivity(intent);
                                }
                            }
                        }
                        // The server's version name is stored after every result, whether or not a
                        // dialog was shown. This is the value the ignore branch compares against
                        // next time.
                        PrefereUtil.putString(PrefereUtil.VERSION_NAME, appInfo[0]);
                    } else {
                        if (fromUserClick) {
                            Toast.makeText(aty, "当前" + getVersionName() + "已经是最新版了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onNoUpdateAvailable() {
                    // Without an update, only a manual check gives feedback.
                    PgyUpdateManager.unregister();
                    if (fromUserClick) {
                        Toast.makeText(aty, "当前" + getVersionName() + "已经是最新版了", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // This branch is reached while UpdateService is downloading.
            if (fromUserClick) {
                Toast.makeText(aty, "当前正在下载安装包", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode() {
        // Stays -1 if the package lookup fails.
        int verCode = -1;
        try {
            String pkName = MyApplication.applicationContext.getPackageName();
            verCode = MyApplication.applicationContext.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 获取当前版本名
     */
    public static String getVersionName() {
        // Returns "" if the lookup throws. noticeUpdate compares this value against the server's
        // version name.
        String versionName = "";
        try {
            PackageManager manager = MyApplication.applicationContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication.applicationContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 检测安装包是否可解析
     */
    public static boolean getUnInstallApkInfo(Context context, String filePath) {
        // getPackageArchiveInfo gives null for a file that does not parse as an APK. That case and
        // any exception both yield false.
        boolean result = false;
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 安装程序
     */
    public static void installApk(Context context, File apkfile) {
        // A missing file does nothing: no installer opens and no error is shown.
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-activity context such as UpdateService start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", apkfile);     //在AndroidManifest中的android:authorities值
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Below Android N, a plain file URI is accepted by the installer.
                intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isInstallPackage(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed.
        try {
            MyApplication.applicationContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 卸载应用
     */
    public static boolean uninstallPackage(Context context, String packageName) {
        boolean flag = false;
        // Returns true once the system uninstall screen is opened. This does not mean the package
        // was removed, because the user can still cancel.
        if (isInstallPackage(packageName)) {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(packageURI);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }

}
