/*
 * Public-field holder that DfttVideoInfo and DfttPictureInfo extend, so both carry every field
 * declared here. All scalar values, counts and times included, are Strings, so flags are compared
 * with "1" as text rather than parsed.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * A news item as the list, search and related-news answers carry it. Flags are "1" for yes.
 */
public class DfttNewsInfo {
    public String rowkey;
    public String topic;
    public String type;
    public String source;
    public String url;
    public String date;
    public String suptop;
    public String comment_count;
    public String urlpv;
    public String picnums;
    public String hotnews;
    public String recommendtype;
    public String recommendurl;
    public String subtype;
    public String preload;
    public String bigpic;
    public String istuji;
    public String issptopic;
    public String isadv;
    public String isvideo;
    public String isJian;
    public String videonews;
    public String videoalltime;
    public String video_link;
    /**
     * These nested MiniimgBean and LbimgBean are separate types from the same-named classes in
     * DfttAdvertisment and cannot be mixed with them.
     */
    public List<MiniimgBean> miniimg;
    public List<LbimgBean> lbimg;

    /**
     * small image
     */
    public static class MiniimgBean {
        public String src;
    }

    /**
     * large image
     */
    public static class LbimgBean {
        public String src;
    }
}
