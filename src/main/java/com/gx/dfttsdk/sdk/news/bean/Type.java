/*
 * Plain data holder for a news label or ad slot. Each field is set through its own setter and read
 * back by the list, ad and statistics code. toString gives a debug line of the id, type, name,
 * source, position and sort. The statistics log is stored by reference, so changes made through it
 * are seen by every holder of this object.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * A label or slot attached to a news item: news UI types (id 0 ad, 1 hot, 2 video, 3 topic,
 * 4 picture, 5 recommended, 6 nxw, 7 pinned) and ad insert positions. News extends it, so every
 * news item also carries its statistics log here.
 */
public class Type {
    private int typeId;
    private boolean visible;
    private boolean showInTag;
    private String type;
    private String name;
    private String source;
    private String position;
    private int sort;
    /**
     * May be null. NetPageIndex reads an ad's insert slot from it and writes each news item's page
     * number and place into it; both paths skip or append when it is null.
     */
    private StatisticsLog statisticsLog;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShowInTag() {
        return showInTag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public StatisticsLog getStatisticsLog() {
        return statisticsLog;
    }

    public void setStatisticsLog(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    /**
     * Same effect as setStatisticsLog; both write the one field.
     */
    public void setStatistics(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    @Override
    public String toString() {
        return "Type{typeId=" + typeId + ", type='" + type + "', name='" + name + "', source='" + source
                + "', position='" + position + "', sort=" + sort + "}";
    }
}
