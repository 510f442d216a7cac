/*
 * Ordered header map. BaseRequest fills in the common headers first and its own second, so a
 * request header replaces a common one with the same name.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils.model;

import java.util.LinkedHashMap;

/**
 * Request headers in insertion order; a header put again replaces the earlier value.
 */
public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null key or value is dropped silently.
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null && headers.headersMap != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    /**
     * The platform's own user agent, as the system's HTTP stack sends it.
     */
    public static String getUserAgent() {
        // "" when the property is unset, so callers never get null.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
