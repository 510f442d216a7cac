package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * An entry of home_alerts. No caller reads a member.
 */
public class HomeAlert implements Serializable {
}
