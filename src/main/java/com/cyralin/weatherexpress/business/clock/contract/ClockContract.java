/*
 * Declares the clock screen's contract: a presenter that adds a start2 entry point to
 * BasePresenter, and a view that must provide initView and initData.
 */
package com.cyralin.weatherexpress.business.clock.contract;

import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;
import com.cyralin.weatherexpress.common.view.BaseView;

/**
 * 闹钟
 */
public interface ClockContract {

    interface Presenter extends BasePresenter {
        void start2();
    }


    interface View2 extends BaseView<WeatherDetailContract.Presenter> {
        @Override
        void initView();

        void initData();

    }
}
