/*
 * Opens an installed third-party map app, either to navigate to a coordinate or to search a
 * keyword. Both public entry points check the Gaode (AutoNavi) package first and Baidu Maps
 * second, launch only the first one found, and otherwise show a long toast. Each launcher builds a
 * URI by string concatenation, parses it with Intent.getIntent and starts the activity; parse
 * failures are printed and not reported to the caller.
 */
package com.taldetec.yundong.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.net.URISyntaxException;

public class MapUtil {
    /**
     * 判断是否安装目标应用
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private static boolean isInstallPackage(String packageName){
        // Delegates to ApkUtil, so detection depends on that helper.
        return ApkUtil.isInstallPackage(packageName);
    }

    /**
     * 打开地图进行导航
     * @param context
     */
    public static void openMapNavigate(Context context , final double lat, final double lon, String title, String describle){
        //高德地图进行导航
        if(MapUtil.isInstallPackage("com.autonavi.minimap")){
            // The return keeps it to one app, so Gaode wins when both are installed.
            openGaoDeMapNavigate(context,lat, lon,title,describle);
            return;
        }
        //百度地图进行导航
        if(MapUtil.isInstallPackage("com.baidu.BaiduMap")){
            MapUtil.openBaiduMapNavigate(context, lat, lon,title,describle);
            return;
        }
        // This is reached only when neither package was found.
        Toast.makeText(context,"手机没有安装百度或高德导航软件！",Toast.LENGTH_LONG).show();
    }

    /**
     * 高德地图进行导航
     */
    public static void openGaoDeMapNavigate(Context context, double lat, double lon, String title, String describle){
        try {
            // describle is inserted as the POI name and title is not used; lat and lon appear in
            // Java's default double text form. Catching Exception also covers a failure thrown by
            // startActivity.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=APP&poiname=" +describle+"&lat="+lat+"&lon="+lon+"&dev=0");
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 百度地图进行导航
     */
    public static void openBaiduMapNavigate(Context context,double lat, double lon, String title, String describle){
        try {
            // The trailing #Intent;...;end section is Android's intent-URI syntax, which carries
            // the bdapp scheme and the Baidu package. The origin is the literal "my location"
            // text, the mode is driving, and title is not used.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=我的位置&" +    //起点
                    "destination=latlng:"+lat+","+lon+"|name:"+describle+     //终点
                    "&mode=driving&" +          //导航路线方式
                    "referer=Autohome|GasStation" +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The surrounding catch of Exception also absorbs a failure to start the activity,
            // such as no app handling the intent.
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //高德坐标转百度坐标，得出[0]经度，[1]纬度
    private double[] gaoDeToBaidu(double gd_lon,double gd_lat) {
        // Takes longitude first and returns longitude at [0] and latitude at [1]. It converts to
        // polar form, adds small sine and cosine offsets scaled by x_pi (pi*3000/180), then shifts
        // the result by 0.0065 and 0.006. Example: (0, 0) gives z = 0 and theta = 0.000003, so the
        // result is [0.0065, 0.006].
        double[] bd_lon_lat = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon_lat[0] = z * Math.cos(theta) + 0.0065;  //经度
        bd_lon_lat[1] = z * Math.sin(theta) + 0.006; //纬度
        return bd_lon_lat;
    }

    /**
     * 打开地图进行搜索
     * @param context
     */
    public static void openMapSerach(Context context, String title){
        //高德地图进行搜索
        if(MapUtil.isInstallPackage("com.autonavi.minimap")){
            // Uses the same app preference and fallback toast as openMapNavigate.
            openGaoDeMapSerach(context,title);
            return;
        }
        //百度地图进行搜索
        if(MapUtil.isInstallPackage("com.baidu.BaiduMap")){
            MapUtil.openBaiduMapSerach(context,  title);
            return;
        }
        Toast.makeText(context,"手机没有安装百度或高德导航软件！",Toast.LENGTH_LONG).show();
    }

    /**
     * 高德地图进行搜索
     */
    public static void openGaoDeMapSerach(Context context, String title){
        try {
            // Only URISyntaxException is caught here, so an exception thrown by startActivity
            // reaches the caller, unlike in the navigation launchers.
            context.startActivity(Intent.getIntent("androidamap://keywordNavi?sourceApplication=APP&keyword="+title+"&style=2"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度地图进行搜索
     */
    public static void openBaiduMapSerach(Context context, String title){
        try {
            // title is appended as the address, with no other location parameters.
            context.startActivity(Intent.getIntent("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+title));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
