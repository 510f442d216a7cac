/*
 * Holds three strings, cover, new_video and ymd, stored and returned as given; all are null until
 * set.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    //视频封面
    private String cover;
    //视频链接
    private String new_video;
    //视频展示时间
    private String ymd;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNew_video() {
        return new_video;
    }

    public void setNew_video(String new_video) {
        this.new_video = new_video;
    }

    /**
     * ymd is plain text, so its format is not parsed or checked here.
     */
    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
