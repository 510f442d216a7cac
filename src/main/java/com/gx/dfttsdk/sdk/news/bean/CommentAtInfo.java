/*
 * Carries the key, text and author name, id and picture of a mentioned comment, set field by field
 * through setters.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * A comment that another comment @-mentions.
 */
public class CommentAtInfo {
    /**
     * Matches the rowkey that identifies a Comment.
     */
    private String rowkey;
    private String content;
    private String userId;
    private String userName;
    private String userPic;

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
