/*
 * Percent-encodes a value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c".
 */
package com.oa.eastfirst.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数编码
 */
public class UrlUtils {

    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
