/*
 * Holds one comment as the server returns it, with counts and flags kept as text; replies nest
 * further Comment objects, so a thread forms a tree, and the same class carries the page-level
 * totals and endKey.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.util.ArrayList;

/**
 * A comment on a news item, with its author, the news it belongs to and its replies. The totals
 * and endKey are set on the summary of a comment page.
 */
public class Comment {
    /**
     * totalRev and totalDing hold counts as text and carry meaning only on the page summary
     * object.
     */
    private String totalRev;
    private String totalDing;
    private String code;
    private String endKey;
    private String ck;
    /**
     * Also serves as the comment id through getCommentId.
     */
    private String rowkey;
    private String content;
    private String cts;
    private String rev;
    private String ding;
    private String ban;
    private String black;
    private String roboot;
    private String syncArt;
    private String reviewTo;
    private String idx;
    private News news;
    private User user;
    private ArrayList<CommentAtInfo> atInfos;
    /**
     * Each reply is itself a Comment and may carry its own replies.
     */
    private ArrayList<Comment> replies;

    public void setTotalRev(String totalRev) {
        this.totalRev = totalRev;
    }

    public void setTotalDing(String totalDing) {
        this.totalDing = totalDing;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEndKey(String endKey) {
        this.endKey = endKey;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    /**
     * A comment is identified by its rowkey.
     */
    public String getCommentId() {
        return rowkey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCts(String cts) {
        this.cts = cts;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setRoboot(String roboot) {
        this.roboot = roboot;
    }

    public void setSyncArt(String syncArt) {
        this.syncArt = syncArt;
    }

    public void setReviewTo(String reviewTo) {
        this.reviewTo = reviewTo;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAtInfos(ArrayList<CommentAtInfo> atInfos) {
        this.atInfos = atInfos;
    }

    public void setReplies(ArrayList<Comment> replies) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.replies = replies;
    }
}
