/*
 * Maps integer status codes to Chinese display labels, one static method per kind of status, each
 * a chain of ternaries over a fixed set of codes. Codes outside each set fall back in one of three
 * ways: sex, credit and certification return an empty string, talent returns a catch-all label,
 * and trade, complaint, shop and volunteer return a placeholder label.
 */
package com.taldetec.yundong.util;

public class IntegerStatusTransformUtil {
    public static String getSexByInt(int status){
        return status == 0 ? "保密" : status == 1 ? "男" : status == 2 ? "女" : "";
    }

    public static String getUserLevelByInt(int status){
        // Accepts any int with no range check, so 3 gives "LV3" and -1 gives "LV-1".
        return "LV"+status;
    }

    public static String getCreditLevelByInt(int status){
        return status == 0 ? "暂无" : status == 1 ? "优" : status == 2 ? "良" : status == 3 ? "一般" : status == 4 ? "较差" : status == 5 ? "差" : "";
    }

    public static String getCertStatusByInt(int status,int payStatus){
        // payStatus is read only when status is 0: payStatus 1 picks the paid variant of the
        // unverified label, and any other value gives the plain one.
        return status == -1 ? "认证失败" : status == 0 ? (payStatus == 1 ? "未认证(已支付费用)" : "未认证") : status == 1 ? "已认证" : status == 2 ? "认证中" : "";
    }

    public static String getTalentLevelByInt(int status){
        return status == -1 ? "无" : status == 0 ? "小小达人" : status == 1 ? "一星达人" : status == 2 ? "二星达人" : status == 3 ? "三星达人" : status == 4 ? "四星达人" : "其它";
    }
    public static String getTradeStatusByInt(int status){
        return status == 1 ? "挂单中" : status == 2 ? "匹配成功" : status == 3 ? "确认付款" : status == 4 ? "确认收款" : "暂无";
    }
    public static String getComplainStatusByInt(int status){
        return status == -1 ? "申诉被驳回" : status == 0 ? "申诉中" : status == 1 ? "申诉成功" : "暂无";
    }
    public static String getApplyShopStatusByInt(int status){
        return status == -1 ? "入驻申请已被拒绝" : status == 0 ? "未申请" : status == 1 ? "入驻申请正在审核中" : status == 2 ? "已经入驻" : "暂无";
    }
    public static String getApplyVolunteerStatusByInt(int status){
        // The code order differs from the shop method: here 0 means under review and 3 means not
        // applied.
        return status == 0 ? "正在审核中" : status == 1 ? "审核通过已加入" : status == 2 ? "申请已被拒绝" : status == 3 ? "未申请" : "暂无";
    }
}
