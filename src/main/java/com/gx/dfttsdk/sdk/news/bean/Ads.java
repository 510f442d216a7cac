/*
 * Holds an ad's server data as mutable fields; numbers such as the id, position and times are
 * stored as text, so callers parse them when they need arithmetic.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.util.ArrayList;

/**
 * Ad data of an ad news item: report urls, whether it downloads an app, its slot and how long it
 * may stay cached (requestTime + cacheTime, both milliseconds as text).
 */
public class Ads {
    /**
     * Text form of the numeric id passed to setAdId; null until set.
     */
    private String adId;
    private String reportUrl;
    private boolean clientReport;
    private ArrayList<String> clickRep;
    private ArrayList<String> showRep;
    private boolean dsp;
    private boolean download;
    private String downloadUrl;
    private String packageName;
    private String cacheTime;
    private String requestTime;
    private String position;
    private String type;
    /**
     * Starts false and changes only through setShowReported.
     */
    private boolean showReported;
    private boolean firstAd;
    private boolean masterAd;

    public String getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        // Example: 12 is kept as "12".
        this.adId = String.valueOf(adId);
    }

    /**
     * Address the ad's show and click reports are posted to.
     */
    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setClientReport(boolean clientReport) {
        this.clientReport = clientReport;
    }

    public void setClickRep(ArrayList<String> clickRep) {
        this.clickRep = clickRep;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getClickUrls() {
        return clickRep;
    }

    public void setShowRep(ArrayList<String> showRep) {
        this.showRep = showRep;
    }

    /**
     * Same list object as was passed to setShowRep.
     */
    public ArrayList<String> getShowUrls() {
        return showRep;
    }

    public void setDsp(boolean dsp) {
        this.dsp = dsp;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * How long the ad may stay cached.
     */
    public String getDuration() {
        // Example: a requestTime of "1000" and a cacheTime of "500" mean the ad may stay cached
        // until time 1500 in milliseconds.
        return cacheTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * When the ad was fetched.
     */
    public String getTimestamp() {
        // Returned as text; a caller adding getDuration to it must parse both values first.
        return requestTime;
    }

    /**
     * Both overloads write the same text field, so setPosition(3) and setPosition("3") leave equal
     * values.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Place in the list the ad is inserted at.
     */
    public void setPosition(int position) {
        this.position = String.valueOf(position);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowReported() {
        return showReported;
    }

    public void setShowReported(boolean showReported) {
        this.showReported = showReported;
    }

    public boolean isFirstAd() {
        return firstAd;
    }

    public boolean isMasterAd() {
        return masterAd;
    }

    @Override
    public String toString() {
        // Leaves out the report and download urls and the time fields.
        return "Ads{adId='" + adId + "', type='" + type + "', position='" + position + "', dsp=" + dsp
                + ", download=" + download + "}";
    }
}
