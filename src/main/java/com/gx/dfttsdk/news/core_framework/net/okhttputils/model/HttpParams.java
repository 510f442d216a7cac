/*
 * Multi-valued parameter map shared by common and per-request parameters. BaseRequest encodes it
 * into the query string for GET or into form fields otherwise, one pair per value.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in insertion order. A key may hold several values; put with isReplace true
 * drops the values held before.
 */
public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null && params.urlParamsMap != null && !params.urlParamsMap.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                List<String> values = entry.getValue();
                // Merging replaces a key's whole list instead of appending: {a=[1]} merged with
                // {a=[2,3]} gives {a=[2,3]}. An existing key keeps its position. Lists are copied,
                // so later edits of either map do not reach the other.
                urlParamsMap.put(entry.getKey(), values == null ? null : new ArrayList<>(values));
            }
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        // Leaving out the flag means replace. put("p","1") then put("p","2") leaves [2];
        // put("p","3",false) then gives [2,3]. A null value is stored and later sent as an empty
        // string.
        boolean replace = isReplace != null && isReplace.length > 0 ? isReplace[0] : true;
        if (key == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void clear() {
        urlParamsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // Prints each list whole, e.g. "a=[1, 2]&b=[x]", so the output is not a valid query
            // string.
            result.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return result.toString();
    }
}
