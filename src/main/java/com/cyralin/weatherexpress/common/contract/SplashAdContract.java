/*
 * Pairs a splash-ad view, which takes a list of DSP ad entries, with a presenter that adds nothing
 * beyond the shared lifecycle.
 */
package com.cyralin.weatherexpress.common.contract;

import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;
import com.cyralin.weatherexpress.entity.DSPAdBean;

import java.util.List;

public interface SplashAdContract {
    interface SplashAdView extends BaseView<SplashAdContract.SplashAdPresenter> {
        void handleSplashAd(List<DSPAdBean.DataBean> dspAdList);
    }

    interface SplashAdPresenter extends BasePresenter {
    }
}
