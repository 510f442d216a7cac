/*
 * Fetches a task's rule HTML as raw text through a Retrofit call and hands the string to the
 * WebView with a fixed base URL. The loading layout is hidden only after a successful body read.
 * The call is kept in a field so onDestroy can cancel it. The id arrives as a string extra and is
 * passed through unchanged, including null.
 */
package com.cyralin.weatherexpress.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.AppConfig;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 积分任务规则页：按任务中心传来的任务"id"（字符串）取任务说明页面（PointTask/html）并显示。
 * A failed request leaves the page empty behind the loading animation.
 */
public class IntegralRuleActivity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout loadProgressLayout;
    /**
     * Held so that onDestroy can cancel a request that is still in flight.
     */
    private Call<ResponseBody> ruleCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the life H5 layout; only its title, WebView and loading layout are touched here.
        setContentView(R.layout.activity_life_h5);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_life_title);
        configContentBellowStatusBarView(titleLayout, this);
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_life_title);
        titleText.setText("积分规则");
        webView = (WebView) findViewById(R.id.life_webview);
        loadProgressLayout = (RelativeLayout) findViewById(R.id.rl_load_progress);
        // Shown before the request starts; only the success path in onResponse hides it again.
        loadProgressLayout.setVisibility(View.VISIBLE);
        loadRule(getIntent().getStringExtra("id"));
    }

    private void loadRule(String id) {
        ruleCall = RetrofitFactory.createPlainApi(ApiService.class).getPointTaskHtml(id);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so the views can be touched directly.
        ruleCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body skips the block and leaves the loading layout
                // visible.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body into memory and can be called only once.
                        // An IOException from a dropped connection lands in the catch with the
                        // loading layout still shown.
                        String html = response.body().string();
                        // The base URL lets relative links and resources in the HTML resolve
                        // against POINT_TASK_HTML_URL. The null last argument means no history
                        // URL.
                        webView.loadDataWithBaseURL(AppConfig.POINT_TASK_HTML_URL, html, "text/html", "utf-8", null);
                        loadProgressLayout.setVisibility(View.GONE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply arriving after the page is gone is dropped.
        if (ruleCall != null) {
            ruleCall.cancel();
        }
    }
}
