/*
 * Turns timestamps and doubles into display strings. Numeric timestamps with 10 digits are treated
 * as seconds and scaled to milliseconds, and other lengths are used as milliseconds. The two
 * countdown helpers subtract the current time, split the rest into day, hour, minute and second
 * parts, and show only the minute and second parts.
 */
package com.taldetec.yundong.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数字转字符串的格式化
 *
 */
public class FormatUtil {

    private static final String TAG = FormatUtil.class.getSimpleName();

    /**
     * 时间戳转标准时间
     */
    public static String formatDate(String dateString) {
        // A null or empty input yields "".
        if (TextUtils.isEmpty(dateString)) {
            dateString = "";
        } else {
            // Input rejected by RegexManager.isNum is returned unchanged. The format uses the
            // device's default time zone.
            if (RegexManager.isNum(dateString)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long longTemp = Long.parseLong(dateString);
                // A 10-digit value counts as seconds, so it is multiplied by 1000. A 13-digit
                // value is taken as milliseconds as it is.
                if (String.valueOf(longTemp).length() == 10){
                    longTemp = longTemp * 1000;
                }
                Date date = new Date(longTemp);
                dateString = sdf.format(date);
            }
        }
        return dateString;
    }

    public static String formatDateWithoutHms(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            dateString = "";
        } else {
            // Non-numeric text longer than 10 characters is cut to its first 10, which leaves only
            // the date part of a "yyyy-MM-dd HH:mm:ss" string.
            if (!RegexManager.isNum(dateString)) {
                if (dateString.length() > 10)
                dateString = dateString.substring(0, 10);
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long longTemp = Long.parseLong(dateString);
                if (String.valueOf(longTemp).length() == 10){
                    longTemp = longTemp * 1000;
                }
                Date date = new Date(longTemp);
                dateString = sdf.format(date);
            }

        }
        return dateString;
    }


    /**
     * double 四舍五入保留两个小数点
     */
    public static String retainTwoPlaces(double number) {
        String s;
        // Zero returns the padded text directly.
        if (number == 0) {
            s = "0.00";
        } else {
            // BigDecimal.valueOf works from the double's decimal string, so 2.675 rounds half-up
            // to 2.68. The pattern then pads, so 1.5 becomes "1.50" and 0.004 becomes "0.00".
            double numberNew = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            DecimalFormat df = new DecimalFormat("#0.00");
            s = df.format(numberNew);
        }
        return s;
    }

    /**
     * double 四舍五入保留四个小数点
     */
    public static String retainFourPlaces(double number) {
        String s;
        if (number == 0) {
            s = "0.0000";
        } else {
            BigDecimal bd = BigDecimal.valueOf(number);
            // For example, 0.12345 rounds to 0.1235 and prints "0.1235", and 3.1 prints "3.1000".
            double numberNew = bd.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            DecimalFormat df = new DecimalFormat("#0.0000");
            s = df.format(numberNew);
        }
        return s;
    }

    /**
     *
     * @param endTime 订单到期时间
     */
    public static String futureTimeDiffWithCurrentTime(long endTime){
        // A 10-digit end time is taken as seconds.
        if (String.valueOf(endTime).length() == 10){
            endTime = endTime * 1000;
        }
        String result = "";
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;

        diff = endTime - System.currentTimeMillis();
        // Any end time already in the past yields the auto-cancel-soon message. A difference of
        // exactly 0 still goes to the countdown branch.
        if (diff < 0){
            result = "订单即将自动撤单";
        } else {
            // hour and min are totals that include whole days. Subtracting the day part below
            // leaves minutes within the hour, so hours and days never reach the result. For
            // example, a difference of 3,725,000 ms gives day 0, hour 1, min 2 and sec 5.
            day = diff / nd;
            hour = diff % nd / nh + day * 24;
            min = diff % nd % nh / nm + day * 24 * 60;
            sec = diff % nd % nh % nm / ns;
            LogUtil.d(TAG,"时间相差：" + day + "天"
                    + (hour - day * 24) + "小时"
                    + (min - day * 24 * 60) + "分钟"
                    + sec + "秒");

            LogUtil.d(TAG,"hour=" + hour + ", min=" + min + ", sec=" + sec);

            String strDay = day + "";
            String strHour = (hour - day * 24) + "";
            String strMin = (min - day * 24 * 60) + "";
            String strSec =  sec + "";

            // Single-digit parts get a leading zero, so 5 becomes "05".
            if(strDay.length() == 1){
                strDay = "0" + strDay;
            }
            if(strHour.length() == 1){
                strHour = "0" + strHour;
            }
            if(strMin.length() == 1){
                strMin = "0" + strMin;
            }
            if(strSec.length() == 1){
                strSec = "0" + strSec;
            }
            // Continuing the example above gives "02分05秒后将自动撤单". The 1 hour is dropped.
            result = strMin + "分" + strSec + "秒后将自动撤单";
        }
        return result;
    }

    /**
     *
     * @param endTime 订单到期时间
     */
    public static String futureTimeDiffWithCurrentTimeMmSs(long endTime){
        if (String.valueOf(endTime).length() == 10){
            endTime = endTime * 1000;
        }
        String result = "";
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;

        diff = endTime - System.currentTimeMillis();
        // A past end time yields "00:00".
        if (diff < 0){
            result = "00:00";
        } else {
            // The split works the same way as in futureTimeDiffWithCurrentTime. For example,
            // 125,000 ms gives min 2 and sec 5.
            day = diff / nd;
            hour = diff % nd / nh + day * 24;
            min = diff % nd % nh / nm + day * 24 * 60;
            sec = diff % nd % nh % nm / ns;
            LogUtil.d(TAG,"时间相差：" + day + "天"
                    + (hour - day * 24) + "小时"
                    + (min - day * 24 * 60) + "分钟"
                    + sec + "秒");

            LogUtil.d(TAG,"hour=" + hour + ", min=" + min + ", sec=" + sec);

            String strDay = day + "";
            String strHour = (hour - day * 24) + "";
            String strMin = (min - day * 24 * 60) + "";
            String strSec =  sec + "";

            if(strDay.length() == 1){
                strDay = "0" + strDay;
            }
            if(strHour.length() == 1){
                strHour = "0" + strHour;
            }
            if(strMin.length() == 1){
                strMin = "0" + strMin;
            }
            if(strSec.length() == 1){
                strSec = "0" + strSec;
            }
            // Gives mm:ss, such as "02:05". Hours and days are left out.
            result = strMin + ":" + strSec;
        }
        return result;
    }
}
