/*
 * Holds the host app's identifiers in plain mutable fields. Every setter returns this, so a config
 * can be filled in one chained expression. Getters return whatever was set, or null if nothing
 * was. The SDK version name is the only abstract part, and the subclass supplies it on demand.
 */
package com.gx.dfttsdk.config.base;

/**
 * Settings the framework needs from the host app: ids, channel and version names. The host app
 * sets them before init (ids, key, channel, soft type and name, and the ad channel are
 * required); a concrete config names its SDK version.
 */
public abstract class BaseConfig {
    protected String appId;
    protected String appKey;
    protected String appQid;
    protected String appTypeId;
    protected String softType;
    protected String softName;
    /**
     * ver is a field of its own, separate from the SDK version name that initSdkVersionName
     * returns.
     */
    protected String ver;
    protected String adsQid;
    /**
     * False unless set; FrameworkInitializer.coreInit passes this value to DebugLog.
     */
    protected boolean debug = false;

    public abstract String initSdkVersionName();

    /**
     * Not cached: every call invokes initSdkVersionName again.
     */
    public String getSdkVersionName() {
        return initSdkVersionName();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppQid() {
        return appQid;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getSoftType() {
        return softType;
    }

    public String getSoftName() {
        return softName;
    }

    public String getVer() {
        return ver;
    }

    public String getAdsQid() {
        return adsQid;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The setters return BaseConfig, not the subclass, so after the first call a chain can only
     * reach BaseConfig methods.
     */
    public BaseConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BaseConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public BaseConfig setAppQid(String appQid) {
        this.appQid = appQid;
        return this;
    }

    public BaseConfig setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
        return this;
    }

    public BaseConfig setSoftType(String softType) {
        this.softType = softType;
        return this;
    }

    public BaseConfig setSoftName(String softName) {
        this.softName = softName;
        return this;
    }

    public BaseConfig setVer(String ver) {
        this.ver = ver;
        return this;
    }

    public BaseConfig setAdsQid(String adsQid) {
        this.adsQid = adsQid;
        return this;
    }

    public BaseConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public String toString() {
        return "BaseConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appQid='" + appQid + '\'' +
                ", appTypeId='" + appTypeId + '\'' +
                ", softType='" + softType + '\'' +
                ", softName='" + softName + '\'' +
                ", ver='" + ver + '\'' +
                ", adsQid='" + adsQid + '\'' +
                ", debug=" + debug +
                '}';
    }
}
