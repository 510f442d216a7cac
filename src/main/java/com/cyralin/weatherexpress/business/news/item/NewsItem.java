/*
 * Holds one pushed news item with the text for a notification and the page it opens; it is
 * Serializable so it can be passed as an Intent extra.
 */
package com.cyralin.weatherexpress.business.news.item;

import java.io.Serializable;

/**
 * 推送的一条资讯：标题、摘要和打开的页面地址（通知栏显示用）。
 * Filled by Gson; the keys are the field names.
 */
public class NewsItem implements Serializable {

    /**
     * Any key missing from the message leaves its field null.
     */
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
