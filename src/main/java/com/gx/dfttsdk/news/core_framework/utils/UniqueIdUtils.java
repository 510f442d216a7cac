/*
 * Generates random identifiers from UUIDs.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import java.util.UUID;

/**
 * Random ids.
 */
public class UniqueIdUtils {

    /**
     * A new random id of 32 hex digits.
     */
    public static String getId() {
        // Strips the four hyphens from the 36-character lower-case UUID text.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
