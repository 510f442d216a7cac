package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * An entry of children_area. No caller reads a member.
 */
public class ChildrenArea implements Serializable {
}
