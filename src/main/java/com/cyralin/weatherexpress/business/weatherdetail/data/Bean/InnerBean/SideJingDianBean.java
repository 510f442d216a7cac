package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * The side_jingdian part of the weather data. No caller reads a member.
 */
public class SideJingDianBean implements Serializable {
}
