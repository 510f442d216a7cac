/*
 * Holds six strings for one entry, name, icon_class, tianqi, url, wendu_blue and wendu_red, each
 * passed through its getter and setter unchanged.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Both temperatures are strings, so any arithmetic or comparison needs parsing by the caller, and
 * nothing here enforces that wendu_blue is below wendu_red.
 */
public class SideWeatherBean implements Serializable {
    //天气icon
    private String icon_class;
    //城市名字
    private String name;
    //天气情况
    private String tianqi;
    //链接地址
    private String url;
    //冷低气温
    private String wendu_blue;
    //高温气温
    private String wendu_red;

    public String getIcon_class() {
        return icon_class;
    }

    public void setIcon_class(String icon_class) {
        this.icon_class = icon_class;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTianqi() {
        return tianqi;
    }

    public void setTianqi(String tianqi) {
        this.tianqi = tianqi;
    }

    /**
     * url is kept as raw text; it is not parsed or validated here.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWendu_blue() {
        return wendu_blue;
    }

    public void setWendu_blue(String wendu_blue) {
        this.wendu_blue = wendu_blue;
    }

    public String getWendu_red() {
        return wendu_red;
    }

    public void setWendu_red(String wendu_red) {
        this.wendu_red = wendu_red;
    }
}
