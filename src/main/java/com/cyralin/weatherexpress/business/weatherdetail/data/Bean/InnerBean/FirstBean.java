package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * First part of a JingdianBean. No caller reads a member.
 */
public class FirstBean implements Serializable {
}
