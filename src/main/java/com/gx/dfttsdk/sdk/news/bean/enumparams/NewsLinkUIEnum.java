package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * Which screen a news item opens.
 */
public enum NewsLinkUIEnum {
    /**
     * 普通详情页
     */
    NORMAL,
    /**
     * H5详情页
     */
    H5,
    /**
     * 视频详情页
     */
    VIDEO_LOCAL,
    /**
     * 图集详情页
     */
    GALLERY,
    /**
     * 专题页
     */
    TOPIC,
    /**
     * 广告落地页
     */
    AD,
    /**
     * 不打开页面，刷新列表
     */
    REFRESH_LIST
}
