/*
 * Shows the weather of one searched district inside a fragment and lets the user either close the
 * screen or add that district to the saved city pages. onCreate inflates the layout, binds the
 * views and then hosts a SearchWeatherlFragment, passing it the DistrictBO read from the launching
 * intent. The add button appends that district to the shared WeatherPageManager list, persists it
 * through CityManageDao, asks the manager to add a page, broadcasts an update and leaves through
 * onBackPressed. Public methods such as setTitleWeather and stopWeatherVideos let other code
 * update the title bar and stop speech playback.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.SearchWeatherlFragment;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.utils.WeatherSpeechManager;

/**
 * 城市天气界面操作容器
 *
 */
public class SearchActivity extends BaseStatusBarActivity implements View.OnClickListener {
    public FrameLayout mFlCotainer;//天气Fragment的容器
    public RelativeLayout layout_title;//标题栏布局
    public View iv_menban;
    public LinearLayout lin_weather;//顶部区域天气布局
    public TextView tv_title;
    private ImageView weatherIcon;
    private TextView weatherText;
    private ImageView closeButton;
    private TextView addButton;
    public RelativeLayout rootView;//整个页面
    private boolean newsUp;//新闻是否上移
    private boolean forWhat;
    /**
     * The district on screen, read from the intent extra "DistrictBo"; it is the same object later
     * added and saved by the add button, and is null if the extra is missing.
     */
    private DistrictBO district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up, and initFragment runs last so
        // the fragment goes into the already inflated fl_cotainer.
        setContentView(R.layout.activity_search);
        initSystemBar(this, false);
        initViews();
        initFragment();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        lin_weather = (LinearLayout) findViewById(R.id.lin_weather);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        weatherText = (TextView) findViewById(R.id.tv_weather);
        layout_title = (RelativeLayout) findViewById(R.id.rl_title_layout);
        closeButton = (ImageView) findViewById(R.id.iv_finish);
        addButton = (TextView) findViewById(R.id.tv_addtofirst);
        mFlCotainer = (FrameLayout) findViewById(R.id.fl_cotainer);
        configContentBellowStatusBarView(layout_title, this);
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        iv_menban = findViewById(R.id.iv_mengban);
    }

    private void initFragment() {
        Intent intent = getIntent();
        // The intent key is "DistrictBo" while the fragment argument key below is "DistrictBO";
        // the two differ in case and each must match the code that reads or writes it.
        this.district = (DistrictBO) intent.getSerializableExtra("DistrictBo");
        this.forWhat = intent.getBooleanExtra("forwhat", false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SearchWeatherlFragment fragment = new SearchWeatherlFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DistrictBO", district);
        bundle.putBoolean("forwhat", true);
        fragment.setArguments(bundle);
        // replace removes any fragment already in fl_cotainer, so the container holds only this
        // one.
        fragmentTransaction.replace(R.id.fl_cotainer, fragment);
        fragmentTransaction.commit();
    }

    public void showBackTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                // BaseApplication is told about the close before this activity finishes.
                BaseApplication.getInstance().finishActivity();
                this.finish();
                break;
            case R.id.tv_addtofirst:
                Bundle bundle = new Bundle();
                CityManageDao cityManageDao = CityManageDao.getInstance();
                // The district is appended before the size is read, so with three pages already
                // present size becomes 4 and index becomes 3, the position of the new page.
                WeatherPageManager.getInstance().districts.add(district);
                bundle.putInt("size", WeatherPageManager.getInstance().districts.size());
                bundle.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                bundle.putSerializable("DistrictBO", district);
                // Stored through CityManageDao as well as in the in-memory list, before the page
                // itself is added.
                cityManageDao.saveCity(district);
                WeatherPageManager.getInstance().addPage(bundle);
                // Receivers registered for the action "android.update.locate.name" are notified
                // after the city list has changed.
                sendBroadcast(new Intent("android.update.locate.name"));
                // Leaving through onBackPressed also runs BaseApplication's finishActivity, as the
                // close button does.
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; BaseApplication is notified afterwards.
        super.onBackPressed();
        BaseApplication.getInstance().finishActivity();
    }

    private static void setTranslucentStatus2(Activity activity, boolean on) {
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * weatherType is a drawable resource id, and -1 selects the default weather icon. The text is
     * the temperature, a space, then the weather, so "20" and "Sunny" show as "20 Sunny".
     */
    public void setTitleWeather(int weatherType, String weather, String temperature) {
        if (weatherType != -1) {
            weatherIcon.setImageResource(weatherType);
        } else {
            weatherIcon.setImageResource(R.drawable.icon_weather_default);
        }
        weatherText.setText(temperature + " " + weather);
    }

    /**
     * Marks the news area as moved up, stops any weather speech and then calls showBackTitle.
     */
    public void newsUpTop() {
        newsUp = true;
        stopWeatherVideos();
        showBackTitle();
    }

    public void stopWeatherVideos() {
        // If getInstance returns null nothing is stopped; otherwise speech is stopped before the
        // manager is released.
        WeatherSpeechManager weatherSpeechManager = WeatherSpeechManager.getInstance(this);
        if (weatherSpeechManager != null) {
            weatherSpeechManager.stopSpeech();
            weatherSpeechManager.release();
        }
    }
}
