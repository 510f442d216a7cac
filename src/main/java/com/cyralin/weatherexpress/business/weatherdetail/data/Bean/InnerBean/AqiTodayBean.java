/*
 * Holds today's six pollutant readings, each kept as the received text.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Today's pollutant readings, as text (pm25 may carry a unit after a space).
 */
public class AqiTodayBean implements Serializable {
    /**
     * To get the number alone, take the part before the first space: "35 unit" gives "35".
     */
    private String pm25;
    private String pm10;
    private String so2;
    private String no2;
    private String o3;
    private String co;

    public String getPm25() {
        return pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public String getSo2() {
        return so2;
    }

    public String getNo2() {
        return no2;
    }

    public String getO3() {
        return o3;
    }

    public String getCo() {
        return co;
    }
}
