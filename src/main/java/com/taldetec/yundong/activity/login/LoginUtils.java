/*
 * Static helpers around login. setIpUrl normalises and saves the server base URL, then relaunches
 * LoginActivity and ends the process. refreshRegistrationID and getRegistrationID keep the JPush
 * registration ID in preferences and in a file, reading preferences first. loginSuccess persists a
 * successful login response and opens MainActivity, and getLoginBean parses that stored response
 * back.
 */
package com.taldetec.yundong.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.FileSdcardUtil;
import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.ResultUtils;
import com.taldetec.yundong.util.Tools;
import com.taldetec.yundong.util.UmengUtil;

import java.io.File;

public class LoginUtils {
    private static final String TAG = LoginUtils.class.getSimpleName();

    public static void setIpUrl(String infoStr, boolean byPhoneLogin) {
        Log.d(TAG, "用户输入Url：" + infoStr);
        // Empty input returns before anything is saved or restarted.
        if (TextUtils.isEmpty(infoStr)) return;
        if (infoStr.lastIndexOf("/") == infoStr.length() - 1) {
            infoStr = infoStr.substring(0, infoStr.length() - 1);
            Log.d(TAG, "新Url：" + infoStr);
        }
        if (!infoStr.startsWith("http://") && !infoStr.startsWith("https://")) {
            infoStr = "http://" + infoStr;
            PrefereUtil.putString(PrefereUtil.MyIp, infoStr);
        } else {
            PrefereUtil.putString(PrefereUtil.MyIp, infoStr);
        }
        Log.d(TAG, "最终保存Url：" + infoStr);
        // After saving, every activity is finished and LoginActivity is started from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK, before the process is killed.
        AppUtil.finishAllActivity();// 关闭全部的Activity
        Intent intent = new Intent();
        intent.setClass(MyApplication.applicationContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.applicationContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);// 完全退出应用
    }

    // 本地获取极光PushId 并保存到SharedPreferences和SD卡
    public static void refreshRegistrationID() {
        //获取到RegistrationID值
        String registrationID = JPushInterface.getRegistrationID(MyApplication.applicationContext);
        LogUtil.d(TAG, "registrationID:" + registrationID);
        // An empty ID writes nothing. Otherwise the preference is written only when the ID
        // changes, while the file is rewritten on every call.
        if (!TextUtils.isEmpty(registrationID)) {
            // 本地存储
            if (!registrationID.equals(PrefereUtil.getString("registrationID"))) {
                PrefereUtil.putString("registrationID", registrationID);
            }
            // 保存在SD卡本地中
            FileSdcardUtil.writeDataToSD(new File(Tools.createAppPath("registrationID.txt")), registrationID);
        }
    }

    // 本地获取极光PushId
    public static String getRegistrationID() {
        String registrationID = PrefereUtil.getString("registrationID"); // 获取到RegistrationID值
        LogUtil.d(TAG, "从SharedPreferences本地读取registrationID:" + registrationID);
        // The file copy is read only when the preference is empty.
        if (TextUtils.isEmpty(registrationID)) {
            registrationID = FileSdcardUtil.readDataFromSD(new File(Tools.createAppPath("registrationID.txt")));
            LogUtil.d(TAG, "从SD卡本地读取registrationID:" + registrationID);
        }
        return registrationID;
    }

    // 登录成功处理
    public static void loginSuccess(String userMobile, String userPwd, boolean savePassword, String data) {
        // Empty data is treated as failure: nothing is stored and only a failure toast is shown.
        if (!TextUtils.isEmpty(data)) {
            // 登录成功
            PrefereUtil.putString("userLoginData", data);
            PrefereUtil.putString("userMobile", userMobile);
            if (savePassword) {
                PrefereUtil.putString("passWord", userPwd);
            } else {
                // Storing an empty string, rather than keeping the old value, is what leaves
                // LoginActivity's password field blank next time.
                PrefereUtil.putString("passWord", "");
            }
            ResultUtils.showToast("登录成功");
            UmengUtil.eventById(R.string.app_login); // 记录登录统计日志
            // JPush推送恢复
            JPushInterface.resumePush(MyApplication.applicationContext);
            // 跳转到首页
            AppUtil.currentActivity().startActivity(new Intent(AppUtil.currentActivity(), MainActivity.class));
            // MainActivity is started before finishAllActivityExecpt runs with MainActivity as the
            // exception.
            AppUtil.finishAllActivityExecpt(MainActivity.class);
        } else {
            ResultUtils.showToast("登录失败");
        }
    }

    public static LoginBean getLoginBean() {
        LoginBean mLoginBean = MyFunc.jsonParce(PrefereUtil.getString("userLoginData"), LoginBean.class);
        // Never returns null. When nothing is stored or the parse gives null, an empty LoginBean
        // comes back, so callers must check its fields.
        if (mLoginBean == null) {
            mLoginBean = new LoginBean();
        }
        return mLoginBean;
    }

}
