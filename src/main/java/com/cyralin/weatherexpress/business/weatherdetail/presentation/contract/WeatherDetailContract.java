/*
 * Defines the two halves of the weather detail screen's view-presenter pair. The presenter side
 * loads weather, refreshes, saves districts and starts animations. The view side gets results back
 * through initData, stopRefresh, failed and the constellation success and failure callbacks, and
 * it exposes its Activity.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.contract;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;

public interface WeatherDetailContract {

    interface View2 extends BaseView<Presenter> {

        void getConstellationSuccess(ConstellationBean bean);

        void getConstellationFailed(Throwable t);

        void initData(WeatherBean weatherBean);

        void stopRefresh();

        void failed();

        Activity getAc();

        @Override
        void initView();
    }

    interface Presenter extends BasePresenter {
        void saveDistrict(DistrictBO districtBO);

        void refresh(String areaName);

        /**
         * Takes the Activity as a parameter: the implementation resolves the weather string
         * resources through it and passes it to WeatherEffects.getInstance.
         */
        void showWeatherAnimation(String s, FrameLayout layout, Activity activity);

        void loadWeather(String district);
    }
}
