/*
 * Holds the shared string constants for the statistics reports: content and page type labels, the
 * fallback values ReportApi sends for missing fields, and video player action names. It also pairs
 * numeric codes with names for gestures on lists, details, galleries, video lists and videos.
 */
package com.gx.dfttsdk.sdk.news.business.statistics;

/**
 * Only static constants; nothing here holds state or logic.
 */
public class ReportKeys {

    //资讯类型
    public static final String NEWS_TYPE = "news";
    //视频类型
    public static final String VIDEO_TYPE = "video";
    //图片类型
    public static final String PIC_TYPE = "pic";
    //类型
    public static final String DETAIL_TYPE = "detail";
    //pageType
    public static final String DETAIL_PAGE_TYPE = "detailpg";

    //空值
    public static final String EMPTY_VALUE = "";
    /**
     * ReportApi sends this four-letter text "null" for empty fields, so the server receives a
     * literal string rather than a missing key.
     */
    public static final String NULL_VALUE = "null";
    /**
     * Used by ReportApi as the fallback for ispush only.
     */
    public static final String ZERO_VALUE = "0";


    //播放
    public static final String PLAY = "play";
    //暂停
    public static final String PAUSE = "pause";
    //播放结束
    public static final String PLAY_END = "playend";


    //--------上报参数说明--------
    //【左/右ear、点击、长按list】
    public static final String LEFT_LIST_CODE = "10001";
    /**
     * Each name is paired with the code declared just above it. Codes in a group share their
     * leading digit and rise by one per gesture, e.g. 10001 for LEFT_LIST then 10002 for
     * RIGHT_LIST.
     */
    public static final String LEFT_LIST = "leftList";
    public static final String RIGHT_LIST_CODE = "10002";
    public static final String RIGHT_LIST = "rightList";
    public static final String CLICK_LIST_CODE = "10003";
    public static final String CLICK_LIST = "clickList";
    public static final String CLICK_LIST_TITLE_CODE = "10004";
    public static final String CLICK_LIST_TITLE = "clickListTitle";
    public static final String LONGPRESS_LIST_CODE = "10005";
    public static final String LONGPRESS_LIST = "longpressList";

    //【左/右ear、点击、长按、返回detail】
    public static final String LEFT_DETAIL_CODE = "20001";
    /**
     * The detail group has six codes, adding an image click (20004) and a back click (20006) to
     * the list gestures.
     */
    public static final String LEFT_DETAIL = "leftDetail";
    public static final String RIGHT_DETAIL_CODE = "20002";
    public static final String RIGHT_DETAIL = "rightDetail";
    public static final String CLICK_DETAIL_CODE = "20003";
    public static final String CLICK_DETAIL = "clickDetail";
    public static final String CLICK_DETAIL_IMAGE_CODE = "20004";
    public static final String CLICK_DETAIL_IMAGE = "clickDetailImage";
    public static final String LONGPRESS_DETAIL_CODE = "20005";
    public static final String LONGPRESS_DETAIL = "longpressDetail";
    public static final String CLICK_BACK_DETAIL_CODE = "20006";
    public static final String CLICK_BACK_DETAIL = "clickbackDetail";

    //【左/右ear、点击、长按、返回图组】
    public static final String LEFT_GALLERY_CODE = "30001";
    /**
     * The gallery group has no title or image click, so its back click takes 30005.
     */
    public static final String LEFT_GALLERY = "leftGallery";
    public static final String RIGHT_GALLERY_CODE = "30002";
    public static final String RIGHT_GALLERY = "rightGallery";
    public static final String CLICK_GALLERY_CODE = "30003";
    public static final String CLICK_GALLERY = "clickGallery";
    public static final String LONGPRESS_GALLERY_CODE = "30004";
    public static final String LONGPRESS_GALLERY = "longpressGallery";
    public static final String CLICK_BACK_GALLERY_CODE = "30005";
    public static final String CLICK_BACK_GALLERY = "clickbackGallery";

    //【左/右ear、点击、长按、返回视频列表】
    public static final String LEFT_VIDEO_LIST_CODE = "40001";
    /**
     * The video list group has the same five-step layout as the gallery group, with codes 40001 to
     * 40005.
     */
    public static final String LEFT_VIDEO_LIST = "leftVideoList";
    public static final String RIGHT_VIDEO_LIST_CODE = "40002";
    public static final String RIGHT_VIDEO_LIST = "rightVideoList";
    public static final String CLICK_VIDEO_LIST_CODE = "40003";
    public static final String CLICK_VIDEO_LIST = "clickVideoList";
    public static final String LONGPRESS_VIDEO_LIST_CODE = "40004";
    public static final String LONGPRESS_VIDEO_LIST = "longpressVideoList";
    public static final String CLICK_BACK_VIDEO_LIST_CODE = "40005";
    public static final String CLICK_BACK_VIDEO_LIST = "clickbackVideoList";

    //【左/右ear、点击、长按、视频放大、视频暂停】
    public static final String LEFT_VIDEO_CODE = "50001";
    /**
     * The video group adds zoom and pause button clicks as 50005 and 50006 after the four base
     * gestures.
     */
    public static final String LEFT_VIDEO = "leftVideo";
    public static final String RIGHT_VIDEO_CODE = "50002";
    public static final String RIGHT_VIDEO = "rightVideo";
    public static final String CLICK_VIDEO_CODE = "50003";
    public static final String CLICK_VIDEO = "clickVideo";
    public static final String LONGPRESS_VIDEO_CODE = "50004";
    public static final String LONGPRESS_VIDEO = "longpressVideo";
    public static final String CLICK_ZOOM_CODE = "50005";//点击视频放大按钮
    public static final String CLICK_ZOOM = "clickzoom";
    public static final String CLICK_PAUSE_CODE = "50006";//点击视频暂停按钮
    public static final String CLICK_PAUSE = "clickpause";


}
