/*
 * Holds two strings, adviseDetail and adviseTitle, stored and returned unchanged; either is null
 * until set.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Unlike LifeWeatherBean it has no icon field.
 */
public class LiveTianqiBean implements Serializable {
    //详情
    private String adviseDetail;
    //简要
    private String adviseTitle;

    public String getAdviseDetail() {
        return adviseDetail;
    }

    public void setAdviseDetail(String adviseDetail) {
        this.adviseDetail = adviseDetail;
    }

    public String getAdviseTitle() {
        return adviseTitle;
    }

    public void setAdviseTitle(String adviseTitle) {
        this.adviseTitle = adviseTitle;
    }
}
