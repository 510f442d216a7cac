package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

/**
 * One hour of tomorrow's hourly forecast, the same shape as Today24Bean. Values are kept as the
 * text received; icon is the weather code as a String.
 */
public class TomorrowHourBean extends Today24Bean {
}
