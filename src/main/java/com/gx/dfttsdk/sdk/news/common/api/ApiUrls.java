package com.gx.dfttsdk.sdk.news.common.api;

/**
 * Addresses of the news service. List answers are objects with "endkey", "newkey" and the
 * items under "data".
 */
public class ApiUrls {
    /**
     * 频道列表
     */
    public static final String COLUMNS = "http://sdk-news.newsfeed.example/newsapi_sdk/columns";
    /**
     * 视频频道列表
     */
    public static final String VIDEO_COLUMNS = "http://sdk-news.newsfeed.example/newsapi_sdk/videocolumns";
    /**
     * 频道新闻列表
     */
    public static final String NEWS_LIST = "http://sdk-news.newsfeed.example/newsapi_sdk/newspool";
    /**
     * 按类型推荐新闻
     */
    public static final String NEWS_BY_TYPE = "http://sdk-news.newsfeed.example/newsapi_sdk/typenews";
    /**
     * 详情页相关新闻
     */
    public static final String NEWS_BY_URL = "http://sdk-news.newsfeed.example/newsapi_sdk/relatednews";
    /**
     * 按类型与地址获取相关图集
     */
    public static final String PICTURES_BY_TYPE = "http://gallery-api.example/picapi_sdk/relatedpics";
    /**
     * 广告
     */
    public static final String ADS_URL = "http://sdk-ads.newsfeed.example/adsapi_sdk/ads";
    public static final String ADS_JSON_URL = "http://sdk-ads.newsfeed.example/adsapi_sdk/adsjson";
    /**
     * 统计上报
     */
    public static final String NEWS_LIST_REPORT_URL = "http://onlinelog.example/onlinelog_sdk/newslist";
    public static final String ACTION_CLICK_REPORT_URL = "http://onlinelog.example/onlinelog_sdk/actclick";
    public static final String VIDEO_PLAY_REPORT_URL = "http://onlinelog.example/onlinelog_sdk/videoplay";
    public static final String AD_SHOW_REPORT_URL = "http://onlinelog.example/onlinelog_sdk/adshow";
    public static final String AD_CLICK_REPORT_URL = "http://onlinelog.example/onlinelog_sdk/adclick";
    /**
     * 评论
     */
    public static final String COMMENT_LIST_URL = "http://sdk-comment.newsfeed.example/comment_sdk/list";
    public static final String COMMENT_PUBLISH_URL = "http://sdk-comment.newsfeed.example/comment_sdk/publish";
    public static final String COMMENT_PUBLISH_SYNC_URL = "http://sdk-comment.newsfeed.example/comment_sdk/publishsync";
    public static final String COMMENT_DING_URL = "http://sdk-comment.newsfeed.example/comment_sdk/ding";
}
