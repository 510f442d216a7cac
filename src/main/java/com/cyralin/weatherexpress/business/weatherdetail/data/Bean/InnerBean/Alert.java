/*
 * Holds one weather alert with its title, time, info and type, plus name, content and desc.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean;

import java.io.Serializable;

/**
 * A weather alert. It comes in the weather data and in push messages, and is passed to
 * AlertActivity as the Serializable extra "alert.data".
 */
public class Alert implements Serializable {
    /**
     * name, content and desc have getters only, so they come only from parsed data.
     */
    private String name;
    // 预警标题
    private String alert_title;
    // 发布时间
    private String alert_time;
    // 预警信息
    private String alert_info;
    // 预警类型
    private String alert_type;
    private String content;
    private String desc;

    public String getName() {
        return name;
    }

    public String getAlert_title() {
        return alert_title;
    }

    /**
     * Setters exist for title, time, info and type so an alert can also be filled field by field.
     */
    public void setAlert_title(String alert_title) {
        this.alert_title = alert_title;
    }

    public String getAlert_time() {
        return alert_time;
    }

    public void setAlert_time(String alert_time) {
        this.alert_time = alert_time;
    }

    public String getAlert_info() {
        return alert_info;
    }

    public void setAlert_info(String alert_info) {
        this.alert_info = alert_info;
    }

    /**
     * The type can be set but has no getter here.
     */
    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }
}
