/*
 * Holds a user's id, picture and name. getUserId and setUserId are a second pair of accessors over
 * the same id field, so both pairs read and write one value. NewsCommentManager sends these three
 * values with each comment request.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * A user of the news SDK: the logged-in user or the author of a comment.
 */
public class User {
    private String id;
    private String pic;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return id;
    }

    public void setUserId(String userId) {
        this.id = userId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
