/*
 * Broadcast action names, each prefixed with the app's package name so they do not clash with
 * actions from other apps. All values are built at class load from
 * MyApplication.applicationContext. APP_UPDATE_PROGRESS carries an int "Message" from
 * UpdateService: 0–100 for progress, -1 for failure.
 */
package com.taldetec.yundong.util;

import com.taldetec.yundong.MyApplication;

/**
 * 广播常量
 *
 */
public class BroadcastConstant {

    public static final String packageName = MyApplication.applicationContext.getPackageName();

    /* 自定义系统对话框提示信息 */
    public static final String Dialog_Extra_Message =packageName + "_Dialog_Extra_Message";
    public static final String Dialog_Extra_DISMISS =packageName + "_Dialog_Extra_DISMISS";
    public static final String Activity_Top_Tips =packageName + "_Activity_Top_Tips";
    /**
     * 程序在更新中
     */
    public static final String APP_UPDATE_PROGRESS =packageName + "_APP_UPDATE_PROGRESS";// 更新进度

    /* 微信登录，返回登陆页面 */
    public static final String WEIXIN_BACK_TO_LOGIN =packageName + "_WEIXIN_BACK_TO_LOGIN";
    /* 更新订单列表 */
    public static final String Update_Trade_Order_List =packageName + "_Update_Trade_Order_List";
}
