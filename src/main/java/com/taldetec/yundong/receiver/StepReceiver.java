/*
 * Handles a click broadcast from the step library's base receiver by bringing the app forward, but
 * only while the app runs in the background. A logged-out user is sent to the login screen and a
 * logged-in one to the main screen. When the app is in the foreground the broadcast is ignored.
 */
package com.taldetec.yundong.receiver;

import android.content.Context;
import android.content.Intent;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.Tools;
import com.today.step.lib.BaseClickBroadcast;

/**
 * 接收点击启动界面
 *
 */
public class StepReceiver extends BaseClickBroadcast {
    private static final String TAG = StepReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MyApplication.applicationContext.isForeground()) {// app后台运行状态
            if (Tools.isUnLogin()){
                Intent mIntent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required because the context here is not an activity. CLEAR_TOP
                // drops any screens above an existing instance of the target.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(context, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        }
    }
}
