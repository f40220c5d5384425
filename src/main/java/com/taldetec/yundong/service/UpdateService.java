/*
 * Downloads an update APK with FinalHttp, shows its progress in a notification and a broadcast,
 * and then offers installation. onStartCommand copies the url and file name extras into static
 * fields, sets up the channel and a single notification, and clears MyApplication.isRemindUpdate.
 * It then starts the download. The download callbacks update that same notification.
 * downloadSuccess or downloadFail posts the final notification, sets isRemindUpdate back to true
 * and stops the service. While the flag is false, ApkUtil.noticeUpdate shows a toast instead of
 * checking again.
 */
package com.taldetec.yundong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.SplashActivity;
import com.taldetec.yundong.util.ApkUtil;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.Tools;

import java.io.File;
import java.math.BigDecimal;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 更新版本下载
 *
 */
public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();

    /**
     * These are static, and the extras only overwrite them when non-empty, so a later start
     * without a url reuses the previous one. appName is read once at class load, so
     * MyApplication.applicationContext must already be set by then.
     */
    public static String url = "", saveFileName = "YunDong.apk", appName = MyApplication.applicationContext.getString(R.string.app_name);
    public static String savePath = MyConstant.APK_DIR;

    /**
     * One fixed id is used for every notify call, so progress, success and failure replace the
     * same notification instead of stacking.
     */
    protected static int notifyID = 112233;
    protected static String channelID = "1";

    public String apkPath = "";
    private File apkFileDir = null;
    public File apkFile = null;

    private NotificationManager updateNotificationManager = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    private NotificationCompat.Builder builder;
    private RemoteViews contentView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("saveFileName"))){
            saveFileName = intent.getStringExtra("saveFileName");
        }

        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))){
            url = intent.getStringExtra("url");
        }
        // savePath and saveFileName are joined with no separator added, so savePath has to end
        // with one.
        apkPath = savePath + saveFileName;
        apkFileDir = new File(savePath);
        apkFile = new File(apkPath);
        // 创建通知及通知管理器
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Posting with channelID there requires
        // the channel to have been created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, "版本升级", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);// 灯光指示灯，开关状态设置
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            updateNotificationManager.createNotificationChannel(channel);
        }
        // 点击通知时打开启动页
        updateIntent = new Intent(this, SplashActivity.class);
        // This first content intent opens the splash screen. It stays in place for the failure
        // notification, and downloadSuccess replaces it with the installer intent.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, channelID).setOnlyAlertOnce(true).setTicker("开始下载").setContentTitle(appName).setContentText("0%")
                    .setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.ic_logo).setWhen(System.currentTimeMillis());

        } else {
            builder = new NotificationCompat.Builder(this).setOnlyAlertOnce(true).setTicker("开始下载").setContentTitle(appName).setContentText("0%")
                    .setContentIntent(updatePendingIntent).setSmallIcon(R.drawable.ic_logo).setWhen(System.currentTimeMillis());
        }
        updateNotificationManager.notify(notifyID, builder.build());
        // Marks a download as running until downloadSuccess or downloadFail sets this back to
        // true.
        MyApplication.applicationContext.isRemindUpdate = false;

        if (!TextUtils.isEmpty(url)){
            if (!apkFileDir.exists()) {
                apkFileDir.mkdirs();
            }
            FinalHttp mFinalHttp = new FinalHttp();
            // The file is written to Tools.createApkPath(saveFileName), but installation uses
            // apkFile, so both paths are expected to name the same file.
            mFinalHttp.download(url, Tools.createApkPath(saveFileName), new AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // The fraction is rounded half-up to two places and then scaled. For example,
                    // 512 of 2048 bytes gives 0.25 and progress 25, and 1000 of 3000 gives 0.33
                    // and progress 33.
                    double percent = BigDecimal.valueOf(current).divide(BigDecimal.valueOf(count), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    int progress = (int) Math.round(percent * 100);
                    LogUtil.d(TAG, "下载的count：" + count + "，current：" + current + "，progress：" + progress);

                    // A custom layout with a name line, a percentage and a 0–100 progress bar
                    // replaces the standard title and text while the download is running.
                    contentView=new RemoteViews(getPackageName(),R.layout.notification_update_layout);
                    contentView.setTextViewText(R.id.tv_name, saveFileName + "正在下载到/" + MyConstant.APK_DIR_NAME);//设置通知名
                    contentView.setTextViewText(R.id.tv_progress, progress + "%");
                    contentView.setProgressBar(R.id.progressbar, 100, progress, false);//设置进度条

                    // Listeners on APP_UPDATE_PROGRESS receive 0–100 in "Message" here.
                    // downloadFail sends -1 on the same action.
                    Intent mIntent = new Intent(BroadcastConstant.APP_UPDATE_PROGRESS);
                    mIntent.putExtra("Message", progress);//广播下载进度
                    sendBroadcast(mIntent);

                    builder.setContent(contentView).setContentIntent(updatePendingIntent);
                    updateNotificationManager.notify(notifyID, builder.build());
                }

                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    downloadSuccess();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    downloadFail();
                }

            });
        } else {
            // An empty url skips the download and reports failure straight away.
            downloadFail();
        }

        LogUtil.d(TAG, "onStartCommand");
        // If the platform restarts the service with a null intent, both extra checks are skipped
        // and the stored static url and file name are used.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载成功
     */
    public void downloadSuccess(){
        // The installer intent goes into the notification so the user can install later by tapping
        // it. ApkUtil.installApk below also opens the installer immediately.
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Tools.getUriFromFile(apkFile), "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //添加FLAG_GRANT_READ_URI_PERMISSION授权
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
        // setContent(null) removes the progress layout so the title and "tap to install" text show
        // again. DEFAULT_SOUND adds a sound to the finished notification.
        builder.setTicker("下载完成").setContentTitle(appName).setContent(null).setContentText("下载完成，点击安装。").setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(updatePendingIntent).setWhen(System.currentTimeMillis()).build();
        updateNotificationManager.notify(notifyID, builder.build());
        MyApplication.applicationContext.isRemindUpdate = true;

        ApkUtil.installApk(UpdateService.this, apkFile);
        // Stops the service once the installer has been launched. The notification stays behind.
        stopSelf();
    }

    /**
     * 下载失败
     */
    public void downloadFail(){
        Intent mIntent = new Intent(BroadcastConstant.APP_UPDATE_PROGRESS);
        // -1 lets receivers tell a failure apart from any real progress value.
        mIntent.putExtra("Message", -1);//-1 表示下载失败
        sendBroadcast(mIntent);

        // The content intent here is still the splash-screen one set in onStartCommand.
        builder.setTicker("下载失败").setContentTitle(appName).setContent(null).setContentText(appName + "新版本下载失败。")
                .setContentIntent(updatePendingIntent).setWhen(System.currentTimeMillis()).build();
        updateNotificationManager.notify(notifyID, builder.build());
        MyApplication.applicationContext.isRemindUpdate = true;
        stopSelf();
    }
}
