/*
 * Adds three String flags to every field inherited from DfttNewsInfo.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

/**
 * A video item of the video channels.
 */
public class DfttVideoInfo extends DfttNewsInfo {
    public String isrecom;
    public String ispicnews;
    public String isnxw;
}
