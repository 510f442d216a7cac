package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * Kinds of EventMessage posted on the EventBus inside the SDK.
 */
public enum EventEnum {
    /**
     * 搜索结果页使用的关键词, data: String
     */
    ACTIVITY_SEARCH_RESULT_KEYWORD,
    /**
     * 订阅频道改变, data: LinkedList<ColumnTag>
     */
    CHANNEL_MODIFY,
    /**
     * 选中改变后的频道, data: Integer
     */
    CHANNEL_MODIFY_SELECTED,
    /**
     * 字体大小改变
     */
    CONFIG_FONT_SIZE_CHANGE,
    /**
     * 列表中的广告被展示, data: News
     */
    AD_LIST_SHOW,
    /**
     * 关闭新闻详情页
     */
    ACTIVITY_NEWS_INFO_FINISH,
    /**
     * 评论数改变, data: Integer
     */
    COMMENT_NOTIFY_REVNUM
}
