package com.gx.dfttsdk.sdk.news.business.localcache.bean;

/**
 * Row of the channel cache: the channels of one device and user (cacheId = device id + user id)
 * as a JSON list of ColumnTagTrans.
 */
public class ColumnTagDB {
    private String cacheId;
    private String userId;
    private String columnTagJsonList;

    public ColumnTagDB() {
    }

    public ColumnTagDB(String cacheId, String userId, String columnTagJsonList) {
        this.cacheId = cacheId;
        this.userId = userId;
        this.columnTagJsonList = columnTagJsonList;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getColumnTagJsonList() {
        return columnTagJsonList;
    }

    public void setColumnTagJsonList(String columnTagJsonList) {
        this.columnTagJsonList = columnTagJsonList;
    }
}
