/*
 * Data holder for one of the app's own ads, with getters only; nothing in the class assigns the
 * fields. It is Serializable, so instances can go through Java serialization whole.
 */
package com.cyralin.weatherexpress.entity;

import java.io.Serializable;

/**
 * One of the app's own ads (home_quan / home_one_tu). starttime and endtime are "yyyy-MM-dd
 * HH:mm:ss" and bound when the ad may show.
 */
public class OwnADBean implements Serializable {
    // 广告标题
    private String title;
    // 广告主
    private String advertiser;
    // 广告图片
    private String image;
    // 链接地址
    private String url;
    // 投放开始时间
    private String starttime;
    // 投放结束时间
    private String endtime;

    public String getTitle() {
        return title;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The time is returned as the raw string; this class does no parsing or checking of the show
     * window.
     */
    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
