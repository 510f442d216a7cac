/*
 * The three actions a video row reports: open details, share, or a screen orientation change.
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * Actions on a video list item.
 */
public enum VideoGenericEnum {
    VIDEO_DETAILS,
    VIDEO_SHARE,
    ORIENTATION_CHANGED
}
