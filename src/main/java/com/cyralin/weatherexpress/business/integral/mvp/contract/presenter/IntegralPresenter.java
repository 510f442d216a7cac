/*
 * Sends the point-task check for a token through Retrofit and routes the outcome to the view it
 * was built with. An HTTP success hands over the parsed body, and any other status or a transport
 * failure hands over a reason text.
 */
package com.cyralin.weatherexpress.business.integral.mvp.contract.presenter;

import com.cyralin.weatherexpress.business.integral.data.bean.IntegralBean;
import com.cyralin.weatherexpress.business.integral.mvp.contract.IntegralContract;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询登录用户的积分任务状态，结果回到IntegralView（主线程）。
 */
public class IntegralPresenter {

    private IntegralContract.IntegralView view;

    public IntegralPresenter(IntegralContract.IntegralView view) {
        this.view = view;
    }

    /**
     * @param token the signed-in user's token
     */
    public void loadIntegral(String token) {
        // enqueue returns at once, and exactly one of the two callbacks later runs for this call;
        // a new API instance is requested on every load.
        RetrofitFactory.createApi(ApiService.class).checkPoints(token).enqueue(new Callback<IntegralBean>() {
            @Override
            public void onResponse(Call<IntegralBean> call, Response<IntegralBean> response) {
                // isSuccessful means a status in the 200 to 299 range; a success with an empty
                // body still reaches onTaskSuccess, with null.
                if (response.isSuccessful()) {
                    view.onTaskSuccess(response.body());
                } else {
                    // message() is the HTTP reason phrase, which can be empty, so the view may get
                    // a blank message.
                    view.onTaskFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<IntegralBean> call, Throwable t) {
                // Network errors and failures to convert the body both land here.
                view.onTaskFailed(t.getMessage());
            }
        });
    }
}
