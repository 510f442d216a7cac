/*
 * Holds one day of the 15-day air forecast: its date, week label, quality label and index.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Air quality forecast for one day of the 15-day list.
 */
public class Air15dayBean implements Serializable {
    private String date;
    private String week;
    // 空气质量
    private String quality;
    // 空气质量指数
    private String quality_Index;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * Index as text; a numeric scale needs parsing first.
     */
    public String getQuality_Index() {
        return quality_Index;
    }
}
