/*
 * Picks the day or night temperature string from the device's current local hour and returns it
 * trimmed, or null when the chosen value is null.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import java.util.Calendar;

/**
 * 温度显示工具。
 */
public class TemperatureUtils {

    /**
     * The temperature that applies now: the day value from 7:00 to 17:59, the night value
     * otherwise (the same day/night rule as the weather pages).
     */
    public static String getDisplayTemp(String tempDay, String tempNight) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Day covers hours 7 through 17, so at 18:30 (hour 18) or at 6:59 (hour 6) the night value
        // is used.
        String temp = (hour > 6 && hour < 18) ? tempDay : tempNight;
        return temp == null ? null : temp.trim();
    }
}
