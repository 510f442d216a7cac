/*
 * Self-nesting holder: main_news_info, list_info and s_news_list hold this same type, and fields
 * that belong to another level stay unset.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * A topic page. The same shape serves three levels: the topic (name, main_news_info,
 * list_info), its groups (id, name, s_news_list) and the news of a group (title, source, url,
 * time, is_3 and img1..img3; is_3 is 0 for one image, 1 for three).
 */
public class DfttNewsTopicInfo {
    public String id;
    public String name;
    public List<DfttNewsTopicInfo> main_news_info;
    public List<DfttNewsTopicInfo> list_info;
    public List<DfttNewsTopicInfo> s_news_list;
    public String title;
    public String source;
    public String url;
    public String time;
    /**
     * The only int field; when never assigned it reads 0, which is the one-image case.
     */
    public int is_3;
    public String img1;
    public String img2;
    public String img3;
}
