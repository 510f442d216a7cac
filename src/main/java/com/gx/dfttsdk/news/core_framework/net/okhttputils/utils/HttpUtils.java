/*
 * Builds GET urls by appending URL-encoded key=value pairs. Both variants share the append, join
 * and encode steps, so separators and encoding are identical; BaseRequest uses the multi-valued
 * one.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * URL helpers of the HTTP layer.
 */
public class HttpUtils {

    /**
     * Appends the parameters to the url as an encoded query string. For example "http://h/p" with
     * {a=1, b=x y} gives "http://h/p?a=1&b=x+y"; a url that has a query already gets "&" instead.
     */
    public static String createUrlFromParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        return join(url, sb);
    }

    /**
     * Same as {@link #createUrlFromParams(String, Map)} for parameters that hold several values per key.
     */
    public static String a(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            // Each value becomes its own pair: {tag=[a,b]} gives "tag=a&tag=b".
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
        }
        return join(url, sb);
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append("&");
        }
        // A null value becomes "", so the pair reads "k=".
        sb.append(encode(key)).append("=").append(encode(value == null ? "" : value));
    }

    private static String join(String url, StringBuilder query) {
        if (query.length() == 0) {
            return url;
        }
        // With no parameters the url comes back unchanged, with no trailing "?". Only a "?" after
        // the first character counts as an existing query.
        return url + (url.indexOf('?') > 0 ? "&" : "?") + query;
    }

    private static String encode(String text) {
        try {
            // Form encoding: a space becomes "+", "&" becomes "%26", and non-ASCII text is written
            // as UTF-8 percent escapes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
