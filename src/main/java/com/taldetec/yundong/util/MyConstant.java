/*
 * Holds app-wide constants: a directory layout on external storage, file-name prefixes,
 * third-party SDK identifiers and pixel sizes taken from the screen. All are static finals
 * computed once, when the class is first initialized. So the storage paths reflect Environment at
 * that moment, and the size fields read MyApplication.applicationContext during that
 * initialization. Being fixed, the sizes do not follow later changes to screen dimensions, such as
 * a rotation. Each *_DIR_NAME is relative to external storage and ends with a separator, and the
 * matching *_DIR puts the storage root in front of it.
 */
package com.taldetec.yundong.util;

import android.os.Environment;

import com.taldetec.yundong.MyApplication;

import java.io.File;

public class MyConstant {
    public static final String APP_DIR_NAME = "YunDong";
    /**
     * For a storage root of /storage/emulated/0 this gives /storage/emulated/0/YunDong/; the
     * trailing separator lets callers append a file name directly.
     */
    public static final String APP_DIR  = Environment.getExternalStorageDirectory()+ File.separator+MyConstant.APP_DIR_NAME+ File.separator;

    public static final String DOWNLOAD_FILE_PREFIX = "download_file_";                   //services下载文件前缀
    public static final String CAMERE_IMG_PREFIX = "camera_temp_img_";                     //程序相机产生的文件前缀
    public static final String VIDEO_THUMBNAIL_PREFIX = "video_thumbnail_img_";              //程序生成的视频缩略图文件前缀
    public static final String VIDEO_FILE_PREFIX = "video_file_";                      //程序生成的视频文件前缀
    public static final String UPLOAD_FILE_PREFIX = "upload_file_";                  //上传文件时产生缓存前缀

    /**
     * It nests under APP_DIR_NAME, giving "YunDong/YunDongDownLoad/" where the separator is '/'.
     */
    public static final String DOWNLOAD_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongDownLoad"+ File.separator;
    /**
     * The extra separator joins the storage root to the relative name, since the root as returned
     * has no trailing one.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.DOWNLOAD_DIR_NAME;            //service下载存放文件夹

    public static final String IMAGE_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongImage"+ File.separator;
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.IMAGE_DIR_NAME;                      //图片存放文件夹

    public static final String VIDEO_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongVideo"+ File.separator;
    public static final String VIDEO_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.VIDEO_DIR_NAME;                      //视频存放文件夹

    public static final String TEMP_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongTempFile"+ File.separator;
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.TEMP_DIR_NAME;                      //临时文件存放夹
    public static final String APK_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongApk"+ File.separator;
    public static final String APK_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.APK_DIR_NAME;                      //apk文件夹
    public static final String ErrorLog_DIR_NAME = APP_DIR_NAME + File.separator +"YunDongErrorLog"+ File.separator;                      //错误日志文件夹
    public static final String ErrorLog_DIR = Environment.getExternalStorageDirectory()+ File.separator +MyConstant.ErrorLog_DIR_NAME;

    //微信分享参数配置/QQ分享参数配置
    public static final String WX_APP_ID="abc123456789";
    public static final String WX_APP_SECRET="abc123456789";

    public static final String QQ_ID="abc123456789";
    public static final String QQ_KEY="abc123456789";

    public static final String XUNFEI_ID="abc123456789";

    public static final String UMENG_KEY = "abc123456789";

    //屏幕三等分宽度/二等分宽度（去掉边距）
    public static final int squareOneThirdWidth = (ScreenUtil.getScreenWidth(MyApplication.applicationContext) - ScreenUtil.dipToPx(MyApplication.applicationContext, 55)) / 3;
    /**
     * The margin is removed before the integer division. If dipToPx returns 120 on a 1080 px wide
     * screen, the result is (1080 - 120) / 2 = 480.
     */
    public static final int squareOneHalfWidth = (ScreenUtil.getScreenWidth(MyApplication.applicationContext) - ScreenUtil.dipToPx(MyApplication.applicationContext, 40)) / 2;
    //屏幕五分之二高度
    public static final int twoFifthsHeight = ScreenUtil.getScreenHeight(MyApplication.applicationContext) / 5 * 2;
    //屏幕五分之二宽度
    public static final int twoFifthsWidth = ScreenUtil.getScreenWidth(MyApplication.applicationContext) / 5 * 2;
    //屏幕五分之三宽度
    public static final int threeFifthsWidth = ScreenUtil.getScreenWidth(MyApplication.applicationContext) / 5 * 3;
    /**
     * Integer division truncates, so a 1080 px width gives 216. The fifths fields above divide
     * before they multiply, so the remainder is lost first: heights of 1920 and 1921 both give 384
     * * 2 = 768.
     */
    public static final int oneFifthsWidth = ScreenUtil.getScreenWidth(MyApplication.applicationContext) / 5 ;
    //屏幕四分之一宽度
    public static final int oneFourthsWidth = ScreenUtil.getScreenWidth(MyApplication.applicationContext) / 4 - 50;
    //屏幕二分之一宽度
    public static final int twoHalfWidth = ScreenUtil.getScreenWidth(MyApplication.applicationContext) / 2;
    /**
     * Dividing by 11 first truncates: 1920 / 11 = 174, times 3 is 522, against an exact 523.6.
     */
    public static final int bannerHeight = ScreenUtil.getScreenHeight(MyApplication.applicationContext) / 11 * 3;
    /**
     * Uses floating-point division and truncates only at the cast: 1920 / 10.5 * 3 = 548.57, which
     * becomes 548.
     */
    public static final int videoLayoutHeight = (int) (ScreenUtil.getScreenHeight(MyApplication.applicationContext) / 10.5 * 3);
    /**
     * One quarter of the screen height, truncated by integer division.
     */
    public static final int indexBannerHeight = ScreenUtil.getScreenHeight(MyApplication.applicationContext) / 4;
}
