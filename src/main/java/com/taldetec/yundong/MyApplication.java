package com.taldetec.yundong;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taldetec.yundong.database.DaoMaster;
import com.taldetec.yundong.database.DaoSession;
import com.taldetec.yundong.util.Tools;
import com.today.step.lib.TodayStepManager;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {
    private static final String DB_NAME = "yundong.db";

    /**
     * 在onCreate中赋值，静态初始化时读取它的类（MyConstant等）都在此之后才加载
     */
    public static MyApplication applicationContext;

    /**
     * 是否检查更新；UpdateService下载期间为false
     */
    public boolean isRemindUpdate = true;

    private DaoSession daoSession;
    // 处于前台（已start未stop）的Activity数量
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 需要运行时权限的功能，在所有权限都授予后启动：
     * 存储权限 → 创建应用文件夹；计步服务
     */
    public void initNeedPermissionsSdk() {
        Tools.initAllFolder();
        TodayStepManager.startTodayStepService(this);
    }

    /**
     * 应用是否有界面在前台
     */
    public boolean isForeground() {
        return startedActivityCount > 0;
    }

    /**
     * greenDAO会话，第一次使用时创建数据库
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
            Database db = helper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }
}
