/*
 * Holder of one list of plain strings, null until assigned.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * Hot search words: {"ret": [word, ...]}.
 */
public class DfttSearchHotWords {
    public List<String> ret;
}
