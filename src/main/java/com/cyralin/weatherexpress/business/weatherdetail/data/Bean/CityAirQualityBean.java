/*
 * Holds one city row of the air quality ranking, with the code, names, index text, description and
 * rank position.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import java.io.Serializable;

/**
 * One city of the air quality ranking (rank.js). rank is an int; index stays text.
 */
public class CityAirQualityBean implements Serializable {
    // 城市代码
    private String code;
    // 城市
    private String name;
    // 省份
    private String pro;
    // 空气质量指数
    private String index;
    // 空气质量描述
    private String desc;
    // 排名
    private int rank;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPro() {
        return pro;
    }

    /**
     * The index is text, so ordering by value needs parsing: "85" and "120" compare wrongly as
     * strings.
     */
    public String getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * rank is 0 when the key is missing, so 0 means no position was given.
     */
    public int getRank() {
        return rank;
    }
}
