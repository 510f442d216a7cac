/*
 * Declares the callbacks the constellation presenter uses to report daily results and future luck,
 * and the presenter call that starts a load for a sign name.
 */
package com.cyralin.weatherexpress.business.constellation.mvp.contract;

import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.FutureLuck;
import com.cyralin.weatherexpress.common.contract.base.BasePresenter;

public interface ConstellationContract {

    interface ConstellationListener{

        void onSuccessed(ConstellationBean constellationBean);

        void onFailed();

        /**
         * Passes the requested name and type back so the receiver can tell which sign and period
         * the result is for.
         */
        void onFutureLuckSuccessed(String name,String type,FutureLuck futureLuck);

        void onFutureLuckFailed(String name,String type);
    }

    interface ConstellationPresenter extends BasePresenter{

        void loadConstellation(String name);

    }

}
