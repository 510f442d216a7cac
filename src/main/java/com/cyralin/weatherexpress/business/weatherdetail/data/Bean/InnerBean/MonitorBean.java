/*
 * Holds one monitoring station's reading with its name, index, description and a PM2.5 value with
 * its unit.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * One monitoring station. air is the station's air quality index as an int.
 */
public class MonitorBean implements Serializable {
    // 监测点
    private String name;
    // 空气质量指数
    private int air;
    // 空气质量描述
    private String desc;
    /**
     * The PM2.5 value and its unit come as separate fields, so showing them together needs both.
     */
    private String pm25;
    private String pm25_unit;

    public String getName() {
        return name;
    }

    /**
     * Defaults to 0 when the key is missing.
     */
    public int getAir() {
        return air;
    }

    public String getDesc() {
        return desc;
    }

    public String getPm25() {
        return pm25;
    }

    public String getPm25_unit() {
        return pm25_unit;
    }
}
