/*
 * Pairs a district-selection view with its presenter: the view exposes its Activity and an
 * initData hook, and the presenter receives the chosen DistrictBO or a reset request.
 */
package com.cyralin.weatherexpress.common.contract;

import android.app.Activity;

import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;

/**
 * 城市选择
 */
public interface DistrictContract {

    //继承view基类
    interface DistrictView extends BaseView<DistrictPresenter> {
        Activity getActivity();
        void initData();
    }

    //继承presenter基类
    interface DistrictPresenter extends BasePresenter {
        /**
         * Called with the DistrictBO the user picked.
         */
        void selectDistrict(DistrictBO item);
        void reset();
    }
}
