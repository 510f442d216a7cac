/*
 * Gathers per-item report values in mutable fields; many fields are written under one name and
 * read under another, such as hotNews through getIshot and pageNum through getPgnum, so renaming a
 * field means checking every accessor that touches it.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * What the statistics reports send about one news item: where it was listed and opened from,
 * its recommendation and ad slot data.
 */
public class StatisticsLog {
    /**
     * Written by setHotNews, read by getIshot.
     */
    private String hotNews;
    private String extra;
    private String recommendType;
    private String recommendUrl;
    private String suptop;
    private String subtype;
    /**
     * Kept as text, unlike the int index and sort.
     */
    private String position;
    /**
     * The news this one was opened from (the parent page), if any.
     */
    private News parentNews;
    /**
     * Written by setPageNum or setPage and read by getPageNum or getPgnum; 0 until set.
     */
    private int pageNum;
    /**
     * getIndex and getIdx both read this.
     */
    private int index;
    private int type;
    /**
     * Reported as text through getSlotId: a slot of 3 becomes "3", and an unset slot reports "0".
     */
    private int slot;
    /**
     * Returned as text by getAdIndex; 0 until set, so an unset sort reports "0".
     */
    private int sort;
    private String pageType;
    private String adsType;
    private String pageId;
    private String pageName;
    private String sourceId;
    private String sourceName;
    private String sourceType;
    private String typeDetail;
    private String ispush;
    private String pushts;
    private String pushLabel;
    private boolean reportPlay;

    public void setHotNews(String hotNews) {
        this.hotNews = hotNews;
    }

    public String getIshot() {
        return hotNews;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public void setSuptop(String suptop) {
        this.suptop = suptop;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public News getParentNews() {
        return parentNews;
    }

    public void setParentNews(News parentNews) {
        this.parentNews = parentNews;
    }

    /**
     * Same object as getParentNews.
     */
    public News getReferNews() {
        return parentNews;
    }

    /**
     * Writes parentNews, so setNews and setParentNews replace each other.
     */
    public void setNews(News news) {
        this.parentNews = news;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Same field as setPageNum; the later of the two calls wins.
     */
    public void setPage(int page) {
        this.pageNum = page;
    }

    public int getPgnum() {
        return pageNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIdx() {
        return index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getSlotId() {
        return String.valueOf(slot);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The ad's place in its list.
     */
    public String getAdIndex() {
        return String.valueOf(sort);
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public String getIspush() {
        return ispush;
    }

    public String getPushts() {
        return pushts;
    }

    public String getPushLabel() {
        return pushLabel;
    }

    public boolean isReportPlay() {
        return reportPlay;
    }

    @Override
    public String toString() {
        // Leaves out parentNews and the push and source fields.
        return "StatisticsLog{pageNum=" + pageNum + ", index=" + index + ", slot=" + slot + ", sort=" + sort
                + ", pageType='" + pageType + "', adsType='" + adsType + "', position='" + position + "'}";
    }
}
