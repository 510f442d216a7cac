/*
 * Process-wide configuration singleton for the news SDK. It extends BaseConfig with ad switches,
 * the number of ads allowed in a feed, a read-count threshold for list items and the location scan
 * span. Only locationScanSpan has a setter in this class; the other private fields keep their
 * initial values here.
 */
package com.gx.dfttsdk.sdk.news.global;

import com.gx.dfttsdk.config.base.BaseConfig;

/**
 * 初始化配置
 *
 */
public class DFTTSdkNewsConfig extends BaseConfig {
    public static final String SDK_VERSION_NAME = "1.3.3";

    /**
     * Created lazily by getInstance; the private constructor forces all callers through it.
     */
    private static DFTTSdkNewsConfig mInstance;

    /**
     * 开关： 广告是否开启
     * default true
     */
    private boolean isAdSWork = true;

    /**
     * 开关： 视频广告是否开启
     * default false
     */
    private boolean isVideoAdSWork = false;

    /**
     * 信息流允许插入广告数量
     * default 4
     */
    private int adsAllowInsertNumber = 4;
    /**
     * 信息流剩余插入
     * default false
     */
    private boolean adsInsertRemain = false;

    //定位
    private int locationScanSpan;

    /**
     * 信息流列表显示阅读数阀值 default 1000
     */
    private int showItemNewsReadNumThreshold = 1000;

    private DFTTSdkNewsConfig() {
    }

    public static DFTTSdkNewsConfig getInstance() {
        if (mInstance == null) {
            synchronized (DFTTSdkNewsConfig.class) {
                if (mInstance == null) {
                    mInstance = new DFTTSdkNewsConfig();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String initSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * Returns this for chaining. AbsNewsDFTTSdk reads this value when it starts location updates,
     * and it defaults to 0.
     */
    public DFTTSdkNewsConfig setLocationScanSpan(int locationScanSpan) {
        this.locationScanSpan = locationScanSpan;
        return this;
    }

    /**
     * 信息流广告是否开启
     *
     * @return
     */
    public boolean isAdSWork() {
        return isAdSWork;
    }

    /**
     * 视频广告是否开启
     *
     * @return
     */
    public boolean isVideoAdSWork() {
        return isVideoAdSWork;
    }

    /**
     * adsQid is a field inherited from BaseConfig.
     */
    @Override
    public String getAdsQid() {
        return adsQid;
    }

    public int getShowItemNewsReadNumThreshold() {
        return showItemNewsReadNumThreshold;
    }

    public int getAdsAllowInsertNumber() {
        return adsAllowInsertNumber;
    }

    public boolean isAdsInsertRemain() {
        return adsInsertRemain;
    }

    public int getLocationScanSpan() {
        return locationScanSpan;
    }


    /**
     * Lists this class's fields and then appends BaseConfig's own toString output.
     */
    @Override
    public String toString() {
        return "DFTTSdkNewsConfig{" +
                "adsAllowInsertNumber=" + adsAllowInsertNumber +
                ", adsInsertRemain=" + adsInsertRemain +
                ", showItemNewsReadNumThreshold=" + showItemNewsReadNumThreshold +
                ", isAdSWork=" + isAdSWork +
                ", isVideoAdSWork=" + isVideoAdSWork +
                ", locationScanSpan=" + locationScanSpan + "} " + super.toString();
    }
}
