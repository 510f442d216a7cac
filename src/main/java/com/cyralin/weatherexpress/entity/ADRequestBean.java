/*
 * Collects the parameters of an ad request: the ad slot's id, type and size, the operator type,
 * and details of the device, OS, network, app and position. Callers fill it through setters only.
 * The class has no getters, so nothing in this code reads the values back. Any field left unset
 * stays null for strings, or 0 for the int sizes and slot type.
 */
package com.cyralin.weatherexpress.entity;

public class ADRequestBean {

    private String operatortype;//运营商类型
    private String slotid;//广告位ID
    /**
     * Slot type and the two slot dimensions are ints. An unset value is therefore 0 rather than
     * null, and it cannot be told apart from an explicit 0.
     */
    private int slottype;//广告位类型
    private int slotheight;//广告位高度
    private int slotwidth;//广告位宽度
    private String deviceid;
    private String devicetype;
    private String vendor;
    private String model;
    /**
     * Device width and height are ints, unlike most other device fields, which are passed as
     * strings.
     */
    private int devicewidth;
    private int deviceheight;
    private String imei;
    private String os;
    private String osver;
    private String mac;
    private String network;
    private String softtype;
    private String softname;
    private String position;
    /**
     * The remaining fields are free-form strings. The class does no validation or formatting, so
     * each value is stored exactly as the caller passes it.
     */
    private String srcurl;
    private String qid;
    private String typeid;
    private String appver;
    private String ttaccid;



    public void setOperatortype(String operatortype) {
        this.operatortype = operatortype;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public void setSlottype(int slottype) {
        this.slottype = slottype;
    }

    public void setSlotheight(int slotheight) {
        this.slotheight = slotheight;
    }

    public void setSlotwidth(int slotwidth) {
        this.slotwidth = slotwidth;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevicewidth(int devicewidth) {
        this.devicewidth = devicewidth;
    }

    public void setDeviceheight(int deviceheight) {
        this.deviceheight = deviceheight;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setSofttype(String softtype) {
        this.softtype = softtype;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setTtaccid(String ttaccid) {
        this.ttaccid = ttaccid;
    }
}
