/*
 * Holds one nearby scenic spot with its code, name, province and image address.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * A nearby scenic spot; code is the spot's district code ("jd..").
 */
public class SideBean implements Serializable {
    /**
     * The code selects the spot's weather page.
     */
    private String code;
    private String name;
    private String province_name;
    private String img;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getProvince_name() {
        return province_name;
    }

    /**
     * Image address; may be null.
     */
    public String getImg() {
        return img;
    }
}
