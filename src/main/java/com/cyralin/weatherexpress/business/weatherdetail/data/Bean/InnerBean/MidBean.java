package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * Middle part of a JingdianBean. No caller reads a member.
 */
public class MidBean implements Serializable {
}
