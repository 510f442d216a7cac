/*
 * A plain mutable static, true at class load; reads and writes are not synchronised.
 */
package com.gx.dfttsdk.news.core_framework;

/**
 * Global switch of the core framework; DFTTSdkNews.init turns it off before initialising.
 */
public class FrameworkSwitch {
    public static boolean enabled = true;
}
