/*
 * Carries one video's id, title, cover image, play link, duration and last playback position.
 * Several getters share one field: getCoverUrl and getThumbUrl both return the image, getUrl and
 * getVideoUrl both return the link, and getDuration and getAllTime both return the duration text.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * The video of a video news item: cover image, play link and duration (milliseconds as text).
 */
public class Video {
    private String videoId;
    private String title;
    private String image;
    private String link;
    /**
     * Kept as the text it was set with; nothing here parses it to a number.
     */
    private String duration;
    private int playPosition;

    public String getVideoId() {
        return videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCoverUrl() {
        return image;
    }

    public String getThumbUrl() {
        return image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return link;
    }

    public String getVideoUrl() {
        return link;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAllTime() {
        return duration;
    }

    /**
     * Where playback stood when the list handed the video to the detail page.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
