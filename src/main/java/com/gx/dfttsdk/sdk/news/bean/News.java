/*
 * Represents a list item whose fields mirror the server JSON, with alias getters reading the same
 * field under other names. It passes between Android components by writing its whole JSON form as
 * one Parcel string and reading it back with the same helper, so fields survive the trip only as
 * far as GsonHelper serializes them.
 */
package com.gx.dfttsdk.sdk.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.dfttsdk.news.core_framework.request.base.GsonHelper;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a news list: article, video, gallery, topic or ad. It travels between screens as
 * a Parcelable, written as its JSON form.
 */
public class News extends Type implements Parcelable {
    /**
     * id and rowkey are separate fields; getDocId reads rowkey, not id.
     */
    private String id;
    private String rowkey;
    private String title;
    private String url;
    private String date;
    private boolean top;
    /**
     * 0 no image, 1 one small, 2 three or more, 3 big, 4 video small, 5 video big, 6 gallery.
     */
    private int imageMode;
    /**
     * Entries are Type objects, the same base class News extends.
     */
    private ArrayList<Type> types;
    private String commentCount;
    private String urlPv;
    private String picNums;
    private ColumnTag columnTag;
    private Video video;
    private String image;
    private ArrayList<Pic> pics;
    private NewsLinkUIEnum linkUi;
    private int linkType;
    private Ads ads;
    private String topicName;

    /**
     * Public no-argument constructor that leaves every field at its default.
     */
    public News() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Same value as getDate.
     */
    public String getPublishTime() {
        return date;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * Reads imageMode, so for example 4 means a small video item.
     */
    public int getDisplayType() {
        return imageMode;
    }

    public ArrayList<Type> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<Type> types) {
        this.types = types;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Alias of getCommentCount; the count is text such as "12".
     */
    public String getCommentNum() {
        return commentCount;
    }

    public void setUrlPv(String urlPv) {
        this.urlPv = urlPv;
    }

    /**
     * Returns urlPv, the page-view count set through setUrlPv.
     */
    public String getReadNum() {
        return urlPv;
    }

    public String getPicNums() {
        return picNums;
    }

    public void setPicNums(String picNums) {
        this.picNums = picNums;
    }

    public ColumnTag getColumnTag() {
        return columnTag;
    }

    public void setColumnTag(ColumnTag columnTag) {
        this.columnTag = columnTag;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns image, the same value as getImage.
     */
    public String getBigImgUrl() {
        return image;
    }

    public ArrayList<Pic> getPics() {
        return pics;
    }

    public void setPics(ArrayList<Pic> pics) {
        this.pics = pics;
    }

    /**
     * Returns the pics list itself rather than a copy, so edits show up in getPics.
     */
    public List<Pic> getMiniImgs() {
        return pics;
    }

    public void setLinkUi(NewsLinkUIEnum linkUi) {
        this.linkUi = linkUi;
    }

    public NewsLinkUIEnum getLinkUIEnum() {
        return linkUi;
    }

    public NewsLinkUIEnum getLinkUIType() {
        return linkUi;
    }

    /**
     * 7 marks the "refresh here" row a refresh leaves in a news list.
     */
    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * The item's document id, which the server sends as its rowkey.
     */
    public String getDocId() {
        // For one item, getId and getDocId can differ because they read id and rowkey.
        return rowkey;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string and ignores flags, so createFromParcel must read exactly one
        // string back; any further write here needs a matching read there.
        dest.writeString(GsonHelper.toJson(this));
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            // Reads the one string writeToParcel wrote and hands it to GsonHelper as a News.
            return GsonHelper.fromJson(source.readString(), News.class);
        }

        @Override
        public News[] newArray(int size) {
            // Required by Parcelable for arrays; entries start null.
            return new News[size];
        }
    };

    @Override
    public String toString() {
        // getType comes from the Type base class.
        return "News{title='" + title + "', url='" + url + "', type='" + getType() + "', imageMode=" + imageMode
                + ", linkUi=" + linkUi + ", ads=" + ads + "}";
    }
}
