/*
 * Two encoders for signed request values. Both treat null as empty text instead of throwing:
 * encode returns "" at once, and encodeLong digests "".
 */
package com.gx.dfttsdk.news.core_framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodings for signed request values.
 */
public class CodecUtils {

    /**
     * Base64 of the UTF-8 text, without line breaks.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line so it fits in a parameter; "ab" gives "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Long text is signed by its MD5 digest instead of the text itself.
     */
    public static String encodeLong(String text) {
        return SignUtils.md5(text == null ? "" : text);
    }
}
