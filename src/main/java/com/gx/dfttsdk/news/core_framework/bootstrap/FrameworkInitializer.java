/*
 * Subclasses implement initCoreFramework and call coreInit, which runs four steps in order. The
 * config goes into the SdkConfig singleton, DebugLog takes the config's debug flag, and the core
 * components start. Finally the default parameters are built from the application context.
 */
package com.gx.dfttsdk.news.core_framework.bootstrap;

import android.app.Application;

import com.gx.dfttsdk.config.base.BaseConfig;
import com.gx.dfttsdk.news.core_framework.bootstrap2.CoreFrameworkInit;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.parameters.DefaultParamsBuilder;
import com.gx.dfttsdk.sdk.config.SdkConfig;

/**
 * Start-up of the core framework: stores the config, starts the components and builds the
 * default request parameters, which also begins the key and server-time handshake.
 */
public abstract class FrameworkInitializer {
    /**
     * Separate from BaseConfig's debug flag; coreInit does not set it.
     */
    protected boolean debug = false;

    public abstract FrameworkInitializer initCoreFramework(Application mContext, BaseConfig config);

    public abstract Application getContext();

    public abstract boolean isDebug();

    protected void coreInit(Application mContext, BaseConfig config) {
        SdkConfig.getInstance().init(mContext, config);
        // Logging follows config.isDebug(), not this class's debug field.
        DebugLog.setDebug(config.isDebug());
        CoreFrameworkInit.init(mContext);
        DefaultParamsBuilder.getInstance().setContext(mContext).buildParameters();
    }
}
