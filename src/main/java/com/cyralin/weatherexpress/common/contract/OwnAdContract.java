/*
 * Pairs an ad view with a presenter that loads three ad sources (the app's own ads, third-party
 * backup ads and a DSP ad list) and hands each result or failure to the view.
 */
package com.cyralin.weatherexpress.common.contract;

import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.entity.OwnADData;

import java.util.List;

public interface OwnAdContract {
    interface OwnAdView {
        void showOwnAd(OwnADData ownADData);
        void showBackupAds(List<DSPAdBean.DataBean> backupAdList);//第三方ads
        void showDspAds(List<DSPAdBean.DataBean> adList);
        /**
         * In OwnAdPresenterImpl, DSP failures pass true and backup-ad failures pass false.
         */
        void showLoadError(boolean b);
    }

    interface OwnAdPresenter {
        /**
         * 加载自家广告位
         */
        void loadOwnAds();

        /**
         * 加载第三方广告(a3位置)
         */
        void loadBackupAds();

        /**
         * 加载DSP广告列表
         */
        void loadDspAds();
    }
}
