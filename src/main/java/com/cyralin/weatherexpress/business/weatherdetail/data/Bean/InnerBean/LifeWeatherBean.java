/*
 * Three strings stored and returned as given, with no checks; unset ones read as null.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * older serialized copies fail to load.
 */
public class LifeWeatherBean implements Serializable {
    //系数详情
    private String adviseDetail;
    //系数
    private String adviseTitle;
    //图标
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
