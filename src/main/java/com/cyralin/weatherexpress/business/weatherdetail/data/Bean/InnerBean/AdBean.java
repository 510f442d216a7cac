package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Homepage ad data (homepage.js). No caller reads a member.
 */
public class AdBean implements Serializable {
}
