/*
 * Turns a raw hot word into hint text of at most 12 characters.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import org.apache.commons.lang3.StringUtils;

/**
 * Shapes a hot search word for the search box hint.
 */
public class HotWordFormatter {
    private static final int MAX_LENGTH = 12;

    /**
     * Trims the word and shortens one longer than 12 characters with an ellipsis.
     */
    public static String format(String hotWord) {
        // A 15-character word becomes its first 11 characters plus the one-character ellipsis, 12
        // in all; null gives an empty string.
        return StringUtils.abbreviate(StringUtils.trimToEmpty(hotWord), "…", MAX_LENGTH);
    }
}
