/*
 * Stores a picture's address, caption and saved flag; setSrc and setUrl both write the address.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * One picture of a news item or gallery.
 */
public class Pic {
    private String url;
    private String caption;
    private boolean saved;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes url, so getUrl returns the value given here.
     */
    public void setSrc(String src) {
        this.url = src;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
