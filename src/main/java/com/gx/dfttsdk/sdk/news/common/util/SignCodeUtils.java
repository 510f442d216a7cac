/*
 * Builds the request code from the server time and the identifiers held by the default parameters.
 */
package com.gx.dfttsdk.sdk.news.common.util;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.utils.SignUtils;

import org.apache.commons.lang3.StringUtils;

public class SignCodeUtils {

    /**
     * Signature of the server time: its first subnumber digits signed with the device id,
     * channel id and app key, as every request's "code".
     */
    public static String generate(String urltime, int subnumber) {
        DefaultParameter parameter = DefaultParameter.getInstance();
        // StringUtils.substring tolerates short or null input. With subnumber 10, a 13-digit time
        // keeps its first 10 digits, a shorter time stays whole, and null stays null.
        String timestamp = StringUtils.substring(urltime, 0, subnumber);
        return SignUtils.sign(parameter.getIme(), parameter.getAppqid(), parameter.getAppKey(), timestamp);
    }
}
