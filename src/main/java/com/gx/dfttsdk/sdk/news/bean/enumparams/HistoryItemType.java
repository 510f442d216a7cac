/*
 * The two actions a search history row can trigger: search with it again or delete it.
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * Actions on a search history item.
 */
public enum HistoryItemType {
    SEARCH,
    DELETE
}
