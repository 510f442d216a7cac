/*
 * Splash-ad presenter whose only work is in release, which frees the AdManager singleton and drops
 * the view reference; the other lifecycle methods are empty.
 */
package com.cyralin.weatherexpress.common.contract.impl;

import com.cyralin.weatherexpress.airquality.AdManager;
import com.cyralin.weatherexpress.common.contract.SplashAdContract;

public class SplashAdPresenterImpl implements SplashAdContract.SplashAdPresenter {
    private SplashAdContract.SplashAdView view;

    /**
     * Both counters are static, so their values are shared by every instance and persist across
     * splash presenters for the life of the process.
     */
    public static int retryLimit = 3;
    public static int retryCount = 0;

    public SplashAdPresenterImpl(SplashAdContract.SplashAdView view) {
        this.view = view;
    }

    @Override
    public void attach() {

    }

    @Override
    public void init() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        // AdManager is released before the view is cleared, and this presenter holds no view after
        // release returns.
        AdManager.getInstance().release();
        this.view = null;
    }

    @Override
    public void handleMessage(String message) {

    }
}
