/*
 * Public entry point of the news SDK: a lazily created singleton whose init method, documented for
 * Application.onCreate, sets FrameworkSwitch.enabled to false, then runs the core framework setup,
 * and finally the news-specific setup inherited from AbsNewsDFTTSdk.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.app.Application;

import com.gx.dfttsdk.config.base.BaseConfig;
import com.gx.dfttsdk.news.core_framework.FrameworkSwitch;
import com.gx.dfttsdk.news.core_framework.bootstrap.FrameworkInitializer;

/**
 * 开放入口类
 */
public final class DFTTSdkNews extends AbsNewsDFTTSdk {

    private static final String TAG = DFTTSdkNews.class.getSimpleName();

    private static DFTTSdkNews instance;

    protected DFTTSdkNews() {
    }

    /**
     * Creates the instance on the first call under the class lock; later calls return the same
     * object.
     */
    public static DFTTSdkNews getInstance() {
        if (instance == null) {
            synchronized (DFTTSdkNews.class) {
                if (instance == null) {
                    instance = new DFTTSdkNews();
                }
            }
        }
        return instance;
    }

    @Override
    public FrameworkInitializer initCoreFramework(Application mContext, BaseConfig config) {
        super.coreInit(mContext, config);
        return this;
    }

    /**
     * 初始化：在{@link Application#onCreate()}中被调用
     *
     * @param mContext 应用上下文
     * @param config   初始化配置
     */
    public DFTTSdkNews init(Application mContext, DFTTSdkNewsConfig config) {
        FrameworkSwitch.enabled = false;
        // Core setup runs first with the same Application and config, then the news layer stores
        // them for its own steps.
        initCoreFramework(mContext, config);
        initNewsDFTTSdk(mContext, config);
        return this;
    }
}
