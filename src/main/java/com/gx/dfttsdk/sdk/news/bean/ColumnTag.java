/*
 * Describes a news channel as a serializable bean in which several accessors share one field, so
 * writing through any alias changes what every other alias reads.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.io.Serializable;

/**
 * A news channel. title is its display name (also read as name), source its kind (NORMAL,
 * GALLERY or SEARCH_KEY, also read as the column type), subscription whether the user keeps it
 * as a tab (also read as subscribed and up), id the server's column type id (set as typeId),
 * fromLocalCache whether the SDK made it rather than the server (also set as fixed).
 */
public class ColumnTag implements Serializable {
    /**
     * Fixed so serialized instances stay readable after fields change; changing the number makes
     * older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * null until setId or setTypeId runs.
     */
    private String id;
    private String parentId;
    private int parentPosition;
    private long rowId;
    private String rowKey;
    private String title;
    private String type;
    private String desc;
    private long createTime;
    private boolean selected;
    private boolean response;
    /**
     * Holds the kind as text, for example "NORMAL"; nothing here checks the value against the
     * three kinds.
     */
    private String source;
    private boolean subscription;
    /**
     * false, meaning the server made the tag, until setFromLocalCache or setFixed sets it.
     */
    private boolean fromLocalCache;
    private boolean pinned;
    private boolean channel;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    /**
     * Writes title, so getTitle returns this name too.
     */
    public void setName(String name) {
        this.title = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes id; getId then returns the type id.
     */
    public void setTypeId(String typeId) {
        this.id = typeId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getColumnType() {
        return source;
    }

    /**
     * Writes source, the same field setSource writes.
     */
    public void setColumnType(String columnType) {
        this.source = columnType;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public boolean isSubscribed() {
        return subscription;
    }

    /**
     * setSubscription, setSubscribed and setUp all write one flag, so the last call wins;
     * setUp(false) after setSubscribed(true) leaves isSubscription false.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscription = subscribed;
    }

    public boolean isUp() {
        return subscription;
    }

    public void setUp(boolean up) {
        this.subscription = up;
    }

    public boolean isFromLocalCache() {
        return fromLocalCache;
    }

    public void setFromLocalCache(boolean fromLocalCache) {
        this.fromLocalCache = fromLocalCache;
    }

    /**
     * pinned is independent of subscription.
     */
    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Writes fromLocalCache; there is no separate fixed flag.
     */
    public void setFixed(boolean fixed) {
        this.fromLocalCache = fixed;
    }

    public boolean isChannel() {
        return channel;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Omits id, parent and row data, so two tags with the same title and flags print alike.
        return "ColumnTag{title='" + title + "', type='" + type + "', source='" + source + "', subscription=" + subscription
                + ", fromLocalCache=" + fromLocalCache + "}";
    }
}
