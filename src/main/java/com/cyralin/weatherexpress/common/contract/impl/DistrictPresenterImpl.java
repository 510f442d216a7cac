/*
 * Presenter for the district screen. Its only work is in two lifecycle calls: start stops and
 * frees any weather speech playback that is running, and release stores the current app version
 * code in shared preferences when it differs from the stored one. The selection, reset and
 * remaining lifecycle methods are empty.
 */
package com.cyralin.weatherexpress.common.contract.impl;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.common.contract.DistrictContract;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;

public class DistrictPresenterImpl implements DistrictContract.DistrictPresenter {
    private DistrictContract.DistrictView view;

    public DistrictPresenterImpl(DistrictContract.DistrictView view){
        this.view = view;
    }

    @Override
    public void reset() {
    }

    @Override
    public void selectDistrict(DistrictBO item) {

    }

    @Override
    public void attach() {

    }

    @Override
    public void init() {

    }

    @Override
    public void start() {
        // Runs only while the static playing flag is set; stopSpeech is called before release so
        // playback ends before the speech manager is freed.
        if(WeatherSpeechManager.playing){//停止语音播报
            WeatherSpeechManager wsm = WeatherSpeechManager.getInstance(BaseApplication.getContext());
            if(wsm!=null){
                wsm.stopSpeech();
                wsm.release();
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        //版本号变化时记录当前版本号
        if (SharedPrefUtils.getInt(BaseApplication.getContext(), "lastCopyVersion", -1)
                != Utils.getVersionCode(BaseApplication.getContext())) {
            // With the default of -1, the version is written the first time release runs; after
            // that, it is written again only when the installed version code changes.
            SharedPrefUtils.setInt(BaseApplication.getContext(), "lastCopyVersion",
                    Utils.getVersionCode(BaseApplication.getContext()));
        }
    }

    @Override
    public void handleMessage(String message) {

    }
}
