/*
 * Groups four independent strings, movement, respirator, site and windowing, each with a getter
 * and setter that store values unchanged; all are null until set.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

public class RemindBean implements Serializable {
    //适宜运动
    private String movement;
    //适宜用口罩
    private String respirator;
    /**
     * site is a plain string like the others; nothing here links it to the other three.
     */
    private String site;
    //适宜开窗
    private String windowing;

    public String getMovement() {
        return movement;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }

    public String getRespirator() {
        return respirator;
    }

    public void setRespirator(String respirator) {
        this.respirator = respirator;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getWindowing() {
        return windowing;
    }

    public void setWindowing(String windowing) {
        this.windowing = windowing;
    }
}
