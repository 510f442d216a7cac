/*
 * Serializes request parameters into a query-style string.
 */
package com.gx.dfttsdk.sdk.news.common.util;

import java.util.Map;
import java.util.TreeMap;

public class ParamUtils {

    /**
     * "key=value" pairs joined by "&", sorted by key so the same map always gives the same text.
     */
    public static String toParamString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders the keys naturally. Values are appended with their string
        // form without escaping, and a null key makes the TreeMap throw.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
