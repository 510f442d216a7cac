package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * An entry of seven_tianqi. No caller reads a member.
 */
public class SevenTianqiBean implements Serializable {
}
