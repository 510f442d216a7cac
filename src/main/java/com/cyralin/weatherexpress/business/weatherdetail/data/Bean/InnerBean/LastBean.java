package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Last part of a JingdianBean. No caller reads a member.
 */
public class LastBean implements Serializable {
}
