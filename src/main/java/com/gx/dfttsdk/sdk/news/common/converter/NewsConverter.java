/*
 * Maps a document id to its topic key by trimming it; null becomes an empty string.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import org.apache.commons.lang3.StringUtils;

public class NewsConverter {

    /**
     * Topic key of a news item from its document id: the id without surrounding blanks, "" for
     * none.
     */
    public static String convert(String docId) {
        return StringUtils.trimToEmpty(docId);
    }
}
