package com.gx.dfttsdk.sdk.news.serverbean;

/**
 * A gallery item of the picture channels; the first lbimg is its cover.
 */
public class DfttPictureInfo extends DfttNewsInfo {
}
