/*
 * Builds request signatures by hashing the concatenated request fields with MD5 and rendering the
 * digest as lower-case hex.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lower-case hex MD5 of device id, channel id, app key and the truncated
 * server time, joined in that order.
 */
public class SignUtils {

    public static String sign(String ime, String appQid, String appKey, String timestamp) {
        // Plain concatenation with no separator; a null argument contributes the text "null".
        return md5(String.valueOf(ime) + appQid + appKey + timestamp);
    }

    /**
     * The "code" parameter of the default parameters; the same signature as {@link #sign}.
     */
    public static String generateCode(String ime, String appQid, String appKey, String timestamp) {
        return sign(ime, appQid, appKey, timestamp);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte such as -1 into 255 before formatting, so
                // it prints "ff", and %02x pads 10 to "0a", giving 32 characters for the 16-byte
                // digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
