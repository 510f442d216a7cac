package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * The weatherNews part of the weather data. No caller reads a member.
 */
public class WeatherNewsBean implements Serializable {
}
