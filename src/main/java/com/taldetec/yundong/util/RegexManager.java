/*
 * Checks user input against fixed patterns. Each check trims the string first and returns false
 * for null or empty input, so surrounding spaces are accepted and an all-blank string fails.
 */
package com.taldetec.yundong.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexManager {
    // 纯数字
    private static final String NUM = "^[0-9]+$";
    // 大陆手机号码
    private static final String PHONE_NUM = "^1[3-9][0-9]{9}$";
    // 网址
    private static final String URL = "^(http|https)://[^\\s]+$";
    // 数字，最多一个小数点，小数最多两位
    private static final String ONLY_POINT_NUMBER = "^[0-9]+(\\.[0-9]{0,2})?$";

    public static boolean isNum(String str) {
        return matches(NUM, str);
    }

    public static boolean isPhoneNum(String str) {
        // Eleven digits: a 1, then 3–9. For example, 13800000000 passes and 12800000000 fails.
        return matches(PHONE_NUM, str);
    }

    public static boolean isURL(String str) {
        return matches(URL, str);
    }

    public static boolean isOnlyPointNumber(String str) {
        // For example, 12, 12. and 12.34 pass, while 12.345 and .5 fail.
        return matches(ONLY_POINT_NUMBER, str);
    }

    private static boolean matches(String regex, String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches(regex, str.trim());
    }
}
