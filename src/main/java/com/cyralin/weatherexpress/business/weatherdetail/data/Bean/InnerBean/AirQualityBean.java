/*
 * Holds the current air quality reading as index text and status label.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Current air quality: the index as text and its status label.
 */
public class AirQualityBean implements Serializable {
    // 空气质量指数
    private String index;
    // 空气质量状态
    private String status;

    /**
     * Text, so a color band needs Integer.parseInt first.
     */
    public String getIndex() {
        return index;
    }

    public String getStatus() {
        return status;
    }
}
