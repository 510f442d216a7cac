/*
 * Holds one hourly air quality reading with its time key and index text.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Air quality index of one hour; time is "<day>-<hour>".
 */
public class Aqi24hours implements Serializable {
    /**
     * Splitting on '-' gives two parts: "12-08" gives day "12" and hour "08".
     */
    private String time;
    private String aqi;

    public String getTime() {
        return time;
    }

    public String getAqi() {
        return aqi;
    }
}
