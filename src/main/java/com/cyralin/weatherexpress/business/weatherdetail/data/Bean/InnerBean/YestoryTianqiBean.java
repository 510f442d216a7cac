/*
 * Holds three strings, tianqi, url and wendu, each with a getter and setter that store values
 * unchanged; unset ones are null.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

public class YestoryTianqiBean implements Serializable {
    //昨日天气情况
    private String tianqi;
    //链接
    private String url;
    //温度
    private String wendu;

    public String getTianqi() {
        return tianqi;
    }

    public void setTianqi(String tianqi) {
        this.tianqi = tianqi;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * wendu is text, so any numeric use needs parsing first.
     */
    public String getWendu() {
        return wendu;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }
}
