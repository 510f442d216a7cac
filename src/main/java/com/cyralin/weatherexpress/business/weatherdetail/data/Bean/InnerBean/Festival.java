/*
 * Holds a festival banner: its image address and the page it opens.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Festival banner: an image and the page it opens.
 */
public class Festival implements Serializable {
    /**
     * Either value may be null when the banner is absent.
     */
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
