package com.gx.dfttsdk.sdk.news.common.base.enumparams;

/**
 * How a request shows that it is loading.
 */
public enum LoadingProgressTypeEnum {
    /**
     * 不显示加载进度
     */
    LOADING_NONE
}
