package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * What an error page retries when tapped.
 */
public enum RequestViewExpansionEnum {
    /**
     * 频道加载失败
     */
    COLUMN,
    /**
     * 列表加载失败
     */
    LIST,
    /**
     * 详情加载失败
     */
    NEWS_DETAILS_NORMAL,
    /**
     * 搜索无结果
     */
    SEARCH_RESULT
}
