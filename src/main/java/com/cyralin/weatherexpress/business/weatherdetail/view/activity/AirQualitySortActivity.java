/*
 * Shows a ranked list of cities by air quality, scrolled to the user's district, and lets the user
 * flip the order and share a text summary. The list comes from an intent extra or, if that is
 * missing or empty, from the rank data endpoint; both routes pick currentIndex by matching the
 * district code and then call showList. getShareContent combines the passed weather data with the
 * rank at currentIndex, so flipping the list also mirrors that index. DataLoader reports to this
 * screen through onShot while the screen is alive, and both share entry points open ShareDialog,
 * whose callbacks send by SMS, copy to the clipboard or post through a UMeng ShareAction.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.framework.utils.LogUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.DataLoader;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.CityAirQualityBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.AirQualityRankAdapter;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.dialog.ShareDialog;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 质量排名界面 */
public class AirQualitySortActivity extends BaseStatusBarActivity implements View.OnClickListener, DataLoader.DataLoaderListener {

    private View rootView;
    private RelativeLayout titleBar;
    private LinearLayout backLayout;
    private ImageView shareButton;
    private ListView listView;
    private TextView updateTimeView;
    private LinearLayout sortChangeLayout;
    private RelativeLayout loadingLayout;

    /**
     * Weather for the district, used for the background and the share text. It may be null, and
     * both getWeatherCondition and getShareContent check for that.
     */
    private WeatherBean weather;
    private DistrictBO district;

    private AirQualityRankAdapter adapter;

    /**
     * The ranking as shown on screen. The sort button reverses it in place, so the order depends
     * on how many times it was flipped.
     */
    private List<CityAirQualityBean> cityList;
    /**
     * Position of the user's district in cityList, 0 when the code is not found. It is kept in
     * step with reversals so the share text reads the right rank.
     */
    private int currentIndex;

    /**
     * Set by showShareDialog. The UMeng result and error callbacks dismiss it, and those callbacks
     * are only reached from shares started in this dialog.
     */
    public ShareDialog dialog;
    private DataLoader dataLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_air_quality_sort);

        Intent intent = getIntent();
        // Extras are read before initViews because the background chosen there depends on weather.
        weather = (WeatherBean) intent.getSerializableExtra("weatherbean");
        district = (DistrictBO) intent.getSerializableExtra("districtbo");
        cityList = (List<CityAirQualityBean>) intent.getSerializableExtra("datalist");

        initViews();

        // A missing or empty list falls back to the network fetch, and the loading layout stays up
        // until that fetch answers.
        if (cityList == null || cityList.size() < 1) {
            loadCityRank();
        } else {
            // Without a district the code is empty, so the search can only match an entry whose
            // code is also empty. If the district's code sits in the third entry, the index
            // becomes 2.
            String cityCode = district != null ? district.getCode() : "";
            currentIndex = 0;
            for (int i = 0; i < cityList.size(); i++) {
                if (cityCode.equals(cityList.get(i).getCode())) {
                    currentIndex = i;
                    break;
                }
            }
            showList(cityList, currentIndex);
            loadingLayout.setVisibility(View.GONE);
        }

        bindClicks();

        // The loader gets the application context and this activity as listener; onDestroy stops
        // the listening started here.
        dataLoader = DataLoader.getInstance(BaseApplication.getContext());
        dataLoader.setListener(this);
        dataLoader.startListening();
    }

    @Override
    public void onShot(String path) {
        if (com.oa.eastfirst.util.Utils.isNetworkConnected(this)) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_share_popup, null);
            // A full-width 75 dp bar shown at the bottom of the root view's parent. Tapping its
            // share text opens the share dialog and closes the bar.
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(75.0));
            popupWindow.showAtLocation((View) rootView.getParent(), Gravity.BOTTOM, 0, 0);
            TextView tvShare = (TextView) view.findViewById(R.id.tv_pop_share);
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!AirQualitySortActivity.this.isFinishing()) {
                            showShareDialog();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Handler handler = new Handler();
            // The bar closes itself after 6000 ms unless the screen is finishing or the bar is
            // already gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!AirQualitySortActivity.this.isFinishing()) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6000);
        } else {
            Toast.makeText(this, "请检查网络是否已连接", Toast.LENGTH_LONG).show();
        }
    }

    private void loadCityRank() {
        // Fetches the rank list asynchronously; showList is reached only for a successful response
        // with a non-empty body.
        RetrofitFactory.createCachedApi(ApiService.class)
                .getAirQuality("http://data.airinfo.example/data/air/rank.js")
                .enqueue(new Callback<List<CityAirQualityBean>>() {
                    @Override
                    public void onResponse(Call<List<CityAirQualityBean>> call, Response<List<CityAirQualityBean>> response) {
                        if (response.isSuccessful()) {
                            cityList = response.body();
                            if (cityList != null && cityList.size() > 0) {
                                String cityCode = district != null ? district.getCode() : "";
                                currentIndex = 0;
                                for (int i = 0; i < cityList.size(); i++) {
                                    if (cityCode.equals(cityList.get(i).getCode())) {
                                        currentIndex = i;
                                        break;
                                    }
                                }
                                showList(cityList, currentIndex);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CityAirQualityBean>> call, Throwable t) {
                        LogUtil.error(t);
                        // On failure the spinner is hidden and a toast is shown, leaving the list
                        // empty.
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(AirQualitySortActivity.this, "请检查网络是否已连接", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void initViews() {
        rootView = findViewById(R.id.ll_rootView);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        applyStatusBarMargin(titleBar, this);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        listView = (ListView) findViewById(R.id.listview);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        sortChangeLayout = (LinearLayout) findViewById(R.id.ll_sort_change);

        // Shows the time the screen was opened, not when the ranking data was produced.
        String updateText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        updateTimeView.setText(updateText + " 更新");

        // The background follows the current weather text, and an empty string is passed when none
        // is known.
        int bg = Utils.getBackgroundResource(this, getWeatherCondition());
        rootView.setBackgroundResource(bg);
    }

    private void showList(final List<CityAirQualityBean> cityList, final int currentIndex) {
        // runOnUiThread runs the body at once on the UI thread and posts it otherwise, so both the
        // onCreate path and the fetch callback can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new AirQualityRankAdapter(AirQualitySortActivity.this, cityList, currentIndex);
                listView.setAdapter(adapter);
                // Keeps the district row about five rows below the top: index 12 selects row 7,
                // while index 3 selects row 3.
                if (currentIndex >= 5) {
                    listView.setSelection(currentIndex - 5);
                } else {
                    listView.setSelection(currentIndex);
                }
            }
        });
    }

    private void applyStatusBarMargin(View view, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtil = new ScreenUtils(activity);
            int statusBarHeight = screenUtil.getStatusBarHeight();
            // The cast requires the view to sit in a LinearLayout. The top margin pushes it below
            // the status bar on API 19 and later.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
        }
    }

    private void bindClicks() {
        backLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sortChangeLayout.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.ll_sort_change:
                if (cityList != null && cityList.size() > 0) {
                    // Reverses, in place, the list the adapter was built with, then mirrors the
                    // index: with 10 cities, index 2 becomes 10 - 1 - 2 = 7, so the share text
                    // still finds the same city. The list then scrolls to the top.
                    Collections.reverse(cityList);
                    adapter.notifyDataSetChanged();
                    currentIndex = cityList.size() - 1 - currentIndex;
                    listView.setSelection(0);
                }
                break;
        }
    }

    private void showShareDialog() {
        dialog = new ShareDialog(this);
        dialog.setListener(shareListener);
        dialog.show();
    }


    /**
     * Routes each ShareDialog choice. SMS and copy put the text with the link inside; the platform
     * shares first check the network and attach the rank page with the district code as target
     * URL.
     */
    private ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {

        @Override
        public void onSmsClick() {
            shareBySms();
        }

        @Override
        public void onTextClick() {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setText(getShareContent(true));
            ToastUtils.showToast(AirQualitySortActivity.this, getString(R.string.text_has_copyed));
        }

        @Override
        public void onWechatClick() {
            if(Utils.isNetworkConnected(AirQualitySortActivity.this)) {
                UMImage image = new UMImage(AirQualitySortActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualitySortActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTargetUrl("http://m.airinfo.example/air/up/kuaibao01.html?c=" + district.getCode())
                        .withText(getShareContent())
                        .withTitle(getShareContent())
                        .withMedia(image)
                        .share();
            }else {
                ToastUtils.showToast(AirQualitySortActivity.this,"当前网络状态不好");
            }

        }

        @Override
        public void onMomentsClick() {
            if(Utils.isNetworkConnected(AirQualitySortActivity.this)){
                UMImage image = new UMImage(AirQualitySortActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualitySortActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withText("123").withMedia(image)
                        .withTargetUrl("http://m.airinfo.example/air/up/kuaibao01.html?c="+district.getCode())
                        .withTitle(getShareContent())
                        .share();
            }else {
                ToastUtils.showToast(AirQualitySortActivity.this,"当前网络状态不好");
            }
        }

        @Override
        public void onQqClick() {
            if(Utils.isNetworkConnected(AirQualitySortActivity.this)){
                UMImage image = new UMImage(AirQualitySortActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualitySortActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withTitle("#" + getString(R.string.app_name) + "#")
                        .withMedia(image)
                        .withText(getShareContent())
                        .withTargetUrl("http://m.airinfo.example/air/up/kuaibao01.html?c="+district.getCode())
                        .setCallback(umShareListener)
                        .share();
            }else {
                ToastUtils.showToast(AirQualitySortActivity.this,"当前网络状态不好");
            }
        }

        @Override
        public void onQzoneClick() {
            if(Utils.isNetworkConnected(AirQualitySortActivity.this)){
                UMImage image = new UMImage(AirQualitySortActivity.this, R.drawable.icon_weatheronline);
                new ShareAction(AirQualitySortActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withTitle("#" + getString(R.string.app_name) + "#")
                        .withText(getShareContent())
                        .withTargetUrl("http://m.airinfo.example/air/up/kuaibao01.html?c="+district.getCode())
                        .withMedia(image)
                        .share();
            }else {
                ToastUtils.showToast(AirQualitySortActivity.this,"当前网络状态不好");
            }
        }

        @Override
        public void onWeiboClick() {
            if(Utils.isNetworkConnected(AirQualitySortActivity.this)){
                UMImage image = new UMImage(AirQualitySortActivity.this, R.drawable.icon_weatheronline);
                // Weibo gets the text without the embedded link because the link is already
                // attached as the target URL.
                new ShareAction(AirQualitySortActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).withText(getShareContent(false))
                        .withTargetUrl("http://m.airinfo.example/air/up/kuaibao01.html?c="+district.getCode())
                        .withMedia(image)
                        .share();
            }else {
                ToastUtils.showToast(AirQualitySortActivity.this,"当前网络状态不好");
            }
        }
    };

    /**
     * Success and error dismiss the share dialog; cancel only shows a toast and leaves the dialog
     * open.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialog.dismiss();
            Toast.makeText(AirQualitySortActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dialog.dismiss();
            Toast.makeText(AirQualitySortActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AirQualitySortActivity.this, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    private void shareBySms() {
        String content = getShareContent(true);
        // The smsto: URI together with sms_body asks a messaging app to prefill a message with the
        // share text.
        Uri sendToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, sendToUri);
        sendIntent.putExtra("sms_body", content);
        sendIntent.setType("vnd.android-dir/mms-sms");
        // Started for a result with request code 1002; onActivityResult forwards every result to
        // UMShareAPI.
        startActivityForResult(sendIntent,1002);
    }

    public String getShareContent() {
        return getShareContent(true);
    }

    /**
     * Builds the summary from the district name, today's air status, the rank at currentIndex and
     * tomorrow's quality. Any missing piece makes it return an empty string.
     */
    public String getShareContent(boolean containUrl) {
        String cityCode = district.getCode();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String period = "";
        // Hours 6 to 12 count as morning, 13 to 17 as afternoon, and the rest as night; for
        // example, 12 gives morning and 18 gives night.
        if (hour >= 6 && hour <= 12) {
            period = getString(R.string.morning);
        } else if (hour > 12 && hour < 18) {
            period = getString(R.string.afternoon);
        } else {
            period = getString(R.string.night);
        }

        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Adding a day through the calendar rolls over month and year ends before the date is
        // formatted.
        cal.add(Calendar.DATE, 1);
        date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String tomorrowDate = sdf.format(date);
        String todayDate = sdf.format(new Date());

        if (weather != null) {
            // getFuture() needs at least two entries here, since index 1 is read before the checks
            // below.
            FutureBean bean = weather.getFuture().get(1);
            // The size check guards the rank lookup; after a failed fetch cityList is null and the
            // result is empty.
            if (weather.getAir_quality() != null&&weather.getTomorrow()!=null&& cityList!=null&&cityList.size()>currentIndex) {
                // With containUrl, the text ends in a newline and the rank page address carrying
                // the city code; without it, the text stops after the closing prompt.
                return containUrl ? getString(R.string.share_begin) + period + "," + district.getArea_name() + todayDate
                        + "(" + getString(R.string.share_today) + ")空气" + weather.getAir_quality().getStatus() + ",最优排名第" + cityList.get(currentIndex).getRank() + "名"
                        + ";" + "(" + getString(R.string.share_tomorrow) + ")" + tomorrowDate + "空气" + weather.getTomorrow().getQuality() + ",点我查看更多排名:\nhttp://m.airinfo.example/air/up/kuaibao01.html?c="
                        + cityCode :
                        getString(R.string.share_begin) + period + "," + district.getArea_name() + todayDate
                                + "(" + getString(R.string.share_today) + ")空气" + weather.getAir_quality().getStatus() + ",最优排名第" + cityList.get(currentIndex).getRank() + "名"
                                + ";" + "(" + getString(R.string.share_tomorrow) + ")" + tomorrowDate + "空气" + weather.getTomorrow().getQuality() + ",点我查看更多排名:";
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI can handle results returning from the platform share screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the listening started in onCreate, so the loader no longer calls into this screen
        // once it is destroyed.
        dataLoader.stopListening();
    }

    /**
     * Picks the weather text for the background. It uses the hourly entry for the current hour
     * when present and non-empty; otherwise today's day text from 6 to 17 or night text for other
     * hours; otherwise an empty string.
     */
    private String getWeatherCondition() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (weather != null && Utils.hasIndex(weather.getToday_24(), hour) && weather.getToday_24().get(hour) != null) {
            Today24Bean today_24Bean = weather.getToday_24().get(hour);
            String weatherCon = today_24Bean.getWeather();
            if (!TextUtils.isEmpty(weatherCon)) {
                return weatherCon;
            }
        }
        if (hour >= 6 && hour < 18) {
            if (weather != null && weather.getToday() != null && !TextUtils.isEmpty(weather.getToday().getWeather_day())) {
                return weather.getToday().getWeather_day();
            }
        } else {
            if (weather != null && weather.getToday() != null && !TextUtils.isEmpty(weather.getToday().getWeather_night())) {
                return weather.getToday().getWeather_night();
            }
        }
        return "";
    }
}
