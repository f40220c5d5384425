package com.apliay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderUtils {

    /**
     * 生成商户订单号：当前时间（年月日时分秒毫秒）加6位随机数。
     */
    public static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String key = format.format(new Date());
        key = key + String.format(Locale.getDefault(), "%06d", new Random().nextInt(1000000));
        return key;
    }
}
