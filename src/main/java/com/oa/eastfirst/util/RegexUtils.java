/*
 * Checks input formats, currently mainland mobile numbers.
 */
package com.oa.eastfirst.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegexUtils {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String text) {
        // null is rejected up front; the anchored pattern must match the whole string, so
        // "13912345678" passes while "+8613912345678" or a 10-digit number fails.
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isMobileNumber(String text) {
        return isMobile(text);
    }
}
