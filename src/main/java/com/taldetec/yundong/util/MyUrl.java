/*
 * Holds the full address of each server endpoint the app calls, each formed by joining one saved
 * server prefix with a fixed path. MyHttpRequest compares urls against the same preference, but it
 * reads that preference again on every request, while these strings keep whatever value was saved
 * when this class was first used.
 */
package com.taldetec.yundong.util;

/**
 * 服务器接口地址：地址前缀取自偏好设置 MyIp（类加载时读取一次），后接各接口路径。
 * GETDICTIONARY 以"/"结尾，调用处在后面拼接字典编码。
 */
public class MyUrl {
    /**
     * Static fields initialize in textual order, so IP must stay above every field that uses it.
     * If no address has been saved, IP is the empty string and each address is a bare path such as
     * /api/login. HttpUrl.parse in MyHttpRequest rejects such a path, and the request fails as an
     * invalid address.
     */
    private static final String IP = PrefereUtil.getString(PrefereUtil.MyIp);

    /**
     * These fields are not final, so code may reassign them at runtime. Short of that, an address
     * saved after this class is first touched does not reach them in the running process.
     */
    public static String LOGIN = IP + "/api/login";
    public static String GETPHOTOCODE = IP + "/api/getphotocode";
    public static String GETSMSCODE = IP + "/api/getsmscode";
    public static String REGISTER = IP + "/api/register";
    public static String CHONGZHIMIMA = IP + "/api/chongzhimima";
    public static String UNBINDDEVICE = IP + "/api/unbinddevice";
    public static String GETPERSONINFO = IP + "/api/getpersoninfo";
    public static String GETRECOMMENDINFO = IP + "/api/getrecommendinfo";
    public static String EDITINFO = IP + "/api/editinfo";
    public static String UPLOADFILE = IP + "/api/uploadfile";
    public static String GETDICTIONARY = IP + "/api/getdictionary/";
    public static String GETMILIRATE = IP + "/api/getmilirate";
    public static String EXCHANGERICE = IP + "/api/exchangerice";
    public static String GETEQUIPLIST = IP + "/api/getequiplist";
    public static String GETMYEQUIP = IP + "/api/getmyequip";
    public static String GETEXPIREEQUIP = IP + "/api/getexpireequip";
    public static String BUYEQUIP = IP + "/api/buyequip";
    public static String GETACTIVITY = IP + "/api/getactivity";
    public static String GETNOTICE = IP + "/api/getnotice";
    public static String GETBUYSELLSTAT = IP + "/api/getbuysellstat";
    public static String GETBUYSELLLIST = IP + "/api/getbuyselllist";
    public static String PUBLISHSELLBUY = IP + "/api/publishsellbuy";
    public static String SELLBUYTRADE = IP + "/api/sellbuytrade";
    public static String GETMYTRADE = IP + "/api/getmytrade";
    public static String GETMYTRADEING = IP + "/api/getmytradeing";
    public static String CANCELMYTRADE = IP + "/api/cancelmytrade";
    public static String CONFIRMPAYMYTRADE = IP + "/api/confirmpaymytrade";
    public static String APPLYCOMPLAIN = IP + "/api/applycomplain";
    public static String GETCOMPLAINMY = IP + "/api/getcomplainmy";
    public static String GETMILILIST = IP + "/api/getmililist";
    public static String GETVITALITYLIST = IP + "/api/getvitalitylist";
    public static String GETUSERLEVEL = IP + "/api/getuserlevel";
    public static String GETMYTEAMACTIVEINFO = IP + "/api/getmyteamactiveinfo";
    public static String GETMYTEAM = IP + "/api/getmyteam";
    public static String GETHELPLIST = IP + "/api/gethelplist";
    public static String GETACTIVITYMYMESSAGE = IP + "/api/getactivitymymessage";
    public static String GETTALENTLEVEL = IP + "/api/gettalentlevel";
    public static String GETTALENTDAYINFO = IP + "/api/gettalentdayinfo";
    public static String VOLUNTEERSTATUS = IP + "/api/volunteerstatus";
    public static String APPLYVOLUNTEER = IP + "/api/applyvolunteer";
    public static String GETCERTSTATUS = IP + "/api/getcertstatus";
    public static String TOPAYCOST = IP + "/api/topaycost";
    public static String GETCERTTOKEN = IP + "/api/getcerttoken";
    public static String TOCERT = IP + "/api/tocert";
    public static String ENTERSHOPSTATUS = IP + "/api/entershopstatus";
    public static String ADDENTERSHOP = IP + "/api/addentershop";
    public static String GETMYADDRESS = IP + "/api/getmyaddress";
    public static String SETDEFAULTADDRESS = IP + "/api/setdefaultaddress";
    public static String DELETEMYADDRESS = IP + "/api/deletemyaddress";
    public static String ADDEDITMYADDRESS = IP + "/api/addeditmyaddress";
    public static String EDITLOGINPASSWORD = IP + "/api/editloginpassword";
    public static String EDITPAYPASSWORD = IP + "/api/editpaypassword";
    public static String RESETPAYPASSWORD = IP + "/api/resetpaypassword";
    // 下载页（浏览器打开或分享，不做请求）
    public static String IP_DOWNLOAD_APP = IP + "/page/download";
}
