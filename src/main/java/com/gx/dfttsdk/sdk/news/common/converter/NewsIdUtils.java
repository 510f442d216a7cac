/*
 * Derives a news id from a url. The same url always hashes to the same id, and null gives an empty
 * string just as an empty url does.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import com.gx.dfttsdk.news.core_framework.utils.SignUtils;

import org.apache.commons.lang3.StringUtils;

public class NewsIdUtils {

    /**
     * Id of a news item derived from its url: the MD5 of the url, "" for an empty url.
     */
    public static String encodeUrlId(String url) {
        return StringUtils.isEmpty(url) ? "" : SignUtils.md5(url);
    }
}
