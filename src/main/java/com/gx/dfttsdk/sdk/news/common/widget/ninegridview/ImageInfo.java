/*
 * Plain value holder of two url strings, both null until set; it is Serializable with
 * serialVersionUID fixed at 1, so instances can go into Intent or Bundle extras.
 */
package com.gx.dfttsdk.sdk.news.common.widget.ninegridview;

import java.io.Serializable;

/**
 * One image for the preview: its thumbnail and full-size urls.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumbnailUrl;
    private String bigImageUrl;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
