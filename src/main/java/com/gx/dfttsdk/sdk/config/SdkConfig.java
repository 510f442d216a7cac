/*
 * Holds the context and configuration passed to init in a lazily created singleton and exposes the
 * configuration's values; every getter returns null until init has supplied a non-null config.
 */
package com.gx.dfttsdk.sdk.config;

import android.content.Context;

import com.gx.dfttsdk.config.base.BaseConfig;

/**
 * The config and application context the framework was started with; values are null before
 * init.
 */
public class SdkConfig {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SdkConfig instance;

    private Context context;
    private BaseConfig config;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Can be called again; later calls replace both values.
     */
    public void init(Context context, BaseConfig config) {
        // Stored as given, so the caller decides whether this is the application context.
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return config == null ? null : config.getAppId();
    }

    public String getAppKey() {
        return config == null ? null : config.getAppKey();
    }

    public String getAppQid() {
        return config == null ? null : config.getAppQid();
    }

    public String getAppTypeId() {
        return config == null ? null : config.getAppTypeId();
    }

    public String getSoftType() {
        return config == null ? null : config.getSoftType();
    }

    public String getSoftName() {
        return config == null ? null : config.getSoftName();
    }

    public String getVer() {
        return config == null ? null : config.getVer();
    }

    public String getAdsQid() {
        return config == null ? null : config.getAdsQid();
    }
}
