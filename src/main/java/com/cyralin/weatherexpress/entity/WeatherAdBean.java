/*
 * Holds the weather screen's ad state: the source to show, chosen by showAdType from the SHOW
 * constants, the own or DSP ad data, and counters and flags for showing, reporting and clicking.
 * reset clears the ad choice, the data and the click flag. It leaves showTimes, hasReported and
 * isReporting as they were, so those need resetShowTimes or their setters.
 */
package com.cyralin.weatherexpress.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description 天气屏的广告
 */

public class WeatherAdBean implements Serializable {

    //展示ad
    public static final int SHOW_OWN_AD = 1;//展示内部ad1
    public static final int SHOW_DSP_AD = 2;//展示dsp广告
    public static final int SHOW_UNION_AD = 3;//原生广告

    private boolean isShowAd;//是否展示ad,展示true

    //广告的类型
    public int showAdType = -1;

    private OwnADData ownADData;//自有的广告

    /**
     * Holds DSPAdBean.DataBean items directly rather than a DSPAdBean, so the response's fillidx
     * is not kept here.
     */
    private List<DSPAdBean.DataBean> dspBean;//DSP广告

    //是否是圈子屏和一拖四的轮播广告
    private boolean isShowRoundAd = false;

    //广告是否已上报
    private boolean hasReported = false;
    //广告是否正在上报
    private boolean isReporting = false;

    //显示次数
    private int showTimes = 0;
    //是否已点击
    private boolean has_clicked = false;

    public int getShowTimes() {
        return showTimes;
    }

    public void addOneTimes() {
        // Grows by one per call with no upper bound. Only resetShowTimes or a new instance brings
        // it back to 0.
        showTimes=showTimes+1;
    }

    public void resetShowTimes() {
        showTimes = 0;
    }

    public boolean isReporting() {
        return isReporting;
    }

    public void setIsReporting(boolean isReporting) {
        this.isReporting = isReporting;
    }

    public boolean haReported() {
        return hasReported;
    }

    public void setHasReported(boolean hasReported) {
        this.hasReported = hasReported;
    }

    public boolean hasClicked() {
        return has_clicked;
    }

    public void setHas_clicked(boolean has_clicked) {
        this.has_clicked = has_clicked;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public OwnADData getOwnADData() {
        return ownADData;
    }

    public void setOwnADData(OwnADData ownADData) {
        this.ownADData = ownADData;
    }

    public int getShowAdType() {
        return showAdType;
    }

    public void setShowAdType(int showAdType) {
        this.showAdType = showAdType;
    }

    public List<DSPAdBean.DataBean> getDspBean() {
        return dspBean;
    }

    public void setDspBean(List<DSPAdBean.DataBean> dspBean) {
        this.dspBean = dspBean;
    }

    public boolean isShowRoundAd() {
        return isShowRoundAd;
    }

    public void setShowRoundAd(boolean showRoundAd) {
        isShowRoundAd = showRoundAd;
    }

    /**
     * 复位
     */
    public void reset(){
        showAdType = -1;
        isShowAd = false;
        isShowRoundAd = false;
        dspBean = null;
        ownADData = null;
        has_clicked = false;
    }
}
