/*
 * Lets the user report the weather they actually see and sends it to the feedback service. Tapping
 * one of six weather icons stores a label in selectedWeather and highlights only that icon.
 * Tapping publish either closes the screen (nothing chosen, or no network) or shows a loading
 * dialog and posts a form through Retrofit. The form holds the label, the intent's weather_app and
 * city extras, and device details. The request callback reports the outcome by toast and analytics
 * event, saves the submit time on success and closes the dialog; finish() is overridden so the
 * dialog is closed on every way out.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.utils.PrefUtil;
import com.cyralin.weatherexpress.utils.ToastUtils;
import com.cyralin.weatherexpress.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rootView;
    private ImageView sunnyView;
    private ImageView overcastView;
    private ImageView rainyView;
    private ImageView snowView;
    private ImageView hazeView;
    private ImageView cloudyView;
    private TextView publishView;

    private Dialog loadingDialog;
    private boolean submitting = false;
    /**
     * Both are filled from intent extras in onCreate; getStringExtra returns null when an extra is
     * absent, so either can be null when put in the form.
     */
    private String weatherApp = "";
    private String city = "";

    /**
     * Empty means no icon has been chosen, and publish then just closes the screen.
     */
    private String selectedWeather = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_feedback);
        if (getIntent() != null) {
            weatherApp = getIntent().getStringExtra("weather_app");
            city = getIntent().getStringExtra("city");
        }
        initViews();
        setClickListeners();
    }

    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        sunnyView = (ImageView) findViewById(R.id.iv_sunny);
        overcastView = (ImageView) findViewById(R.id.iv_overcasts);
        rainyView = (ImageView) findViewById(R.id.iv_rainy);
        snowView = (ImageView) findViewById(R.id.iv_snow);
        hazeView = (ImageView) findViewById(R.id.iv_mai);
        cloudyView = (ImageView) findViewById(R.id.iv_cloudy);
        publishView = (TextView) findViewById(R.id.tv_publish);
    }

    private void setClickListeners() {
        // Any tap that no child view handles reaches the root and closes the screen.
        rootView.setOnClickListener(this);
        sunnyView.setOnClickListener(this);
        overcastView.setOnClickListener(this);
        rainyView.setOnClickListener(this);
        snowView.setOnClickListener(this);
        hazeView.setOnClickListener(this);
        cloudyView.setOnClickListener(this);
        publishView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                finish();
                break;

            // Each icon case stores its label, clears every icon's highlight, then highlights the
            // tapped icon, so at most one icon is highlighted; clearing after highlighting would
            // erase the new highlight.
            case R.id.iv_sunny:
                selectedWeather = "晴";
                resetWeatherSelection();
                sunnyView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;
            case R.id.iv_overcasts:
                selectedWeather = "阴";
                resetWeatherSelection();
                overcastView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;
            case R.id.iv_rainy:
                selectedWeather = "雨";
                resetWeatherSelection();
                rainyView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;
            case R.id.iv_snow:
                selectedWeather = "雪";
                resetWeatherSelection();
                snowView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;
            case R.id.iv_mai:
                selectedWeather = "霾";
                resetWeatherSelection();
                hazeView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;
            case R.id.iv_cloudy:
                selectedWeather = "多云";
                resetWeatherSelection();
                cloudyView.setBackgroundResource(R.drawable.bg_feedback_selected);
                break;

            case R.id.tv_publish:
                // Publish has three outcomes: no selection closes quietly; no network logs event
                // A41, shows a toast and closes; otherwise the dialog is shown and the request
                // starts.
                if ("".equals(selectedWeather)) {
                    finish();
                } else if (com.oa.eastfirst.util.Utils.isNetworkAvailable(this)) {
                    // A new dialog is created on each publish tap, and the field points to the
                    // latest one, which the callbacks and finish() cancel.
                    loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
                    loadingDialog.show();

                    submitFeedback();
                } else {
                    MobclickAgent.onEvent(this, "A41");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("A41");
                    Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    private void submitFeedback() {

        // The concatenation turns whatever Utils.getApp returns into a String, so a null becomes
        // the text "null".
        String app = "" + Utils.getApp(this);
        String model = Utils.getModel();
        String version = Utils.getVersion();

        // Form fields for apiService.submitFeedback; feedback_type and app_type are fixed at "2"
        // on this screen.
        Map<String, String> map = new HashMap<>();
        map.put("app_name", "北京天气预报");
        map.put("feedback_type", "2");
        map.put("weather_real", selectedWeather);
        map.put("weather_app", weatherApp);
        map.put("city", city);
        map.put("app_type", "2");
        map.put("app", app);
        map.put("model", model);
        map.put("version", version);

        ApiService apiService = RetrofitFactory.createPlainApi(ApiService.class);

        Call<ResponseBody> call = apiService.submitFeedback(map);

        // enqueue runs the request off the main thread; on Android, Retrofit calls these callbacks
        // on the main thread by default, so the toasts and dialog calls run there.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for HTTP 2xx, so any other status is reported as a
                // failure even though a response arrived.
                if (response.isSuccessful()) {
                    MobclickAgent.onEvent(FeedbackActivity.this, "A40");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("A40");
                    ToastUtils.showToast(FeedbackActivity.this, "您的反馈已提交到后台，感谢您的反馈");
                    long feedbacktime = System.currentTimeMillis();
                    // The submit time in epoch milliseconds is passed to PrefUtil.putLong2 under
                    // the key feedbacktime.
                    PrefUtil.putLong2(FeedbackActivity.this, "feedbacktime", feedbacktime);
                    // The screen closes 500 ms later, while the loading dialog is cancelled right
                    // after this branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FeedbackActivity.this.finish();
                        }
                    }, 500);
                } else {
                    MobclickAgent.onEvent(FeedbackActivity.this, "A41");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("A41");
                    ToastUtils.showToast(FeedbackActivity.this, "提交失败，请稍后重试");
                }

                // Runs for both the success and the HTTP-error branch, so the dialog is closed
                // either way.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MobclickAgent.onEvent(FeedbackActivity.this, "A41");
                com.cyralin.weatherexpress.utils.Utils.logEvent("A41");
                ToastUtils.showToast(FeedbackActivity.this, "提交失败，请稍后重试");

                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                t.printStackTrace();
            }
        });

    }

    /**
     * Resource id 0 removes a view's background, which clears the selection highlight.
     */
    private void resetWeatherSelection() {
        sunnyView.setBackgroundResource(0);
        overcastView.setBackgroundResource(0);
        rainyView.setBackgroundResource(0);
        snowView.setBackgroundResource(0);
        hazeView.setBackgroundResource(0);
        cloudyView.setBackgroundResource(0);
    }

    @Override
    public void finish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.finish();
    }
}
