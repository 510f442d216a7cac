/*
 * Defines the single view callback of the point-task screen: one success path carrying the parsed
 * reply and one failure path carrying a reason.
 */
package com.cyralin.weatherexpress.business.integral.mvp.contract;

import com.cyralin.weatherexpress.business.integral.data.bean.IntegralBean;

/**
 * 积分任务：界面只接收任务状态（PointTask/check）的结果。
 */
public interface IntegralContract {

    interface IntegralView {
        /**
         * bean may be null when the server answered without a body.
         */
        void onTaskSuccess(IntegralBean bean);

        /**
         * message may be null, since a Throwable without a message is passed through unchanged.
         */
        void onTaskFailed(String message);
    }
}
