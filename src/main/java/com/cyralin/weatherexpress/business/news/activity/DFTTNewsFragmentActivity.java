/*
 * Shows news under a weather strip for the district passed in the Intent. onCreate reads the two
 * extras, fills the header from the district, then adds the news fragment themed by the same
 * weather. With no district the header gets a default icon and the fragment a fixed style, so the
 * page still opens without weather data.
 */
package com.cyralin.weatherexpress.business.news.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.news.view.NewsWeatherPanel;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;

import java.util.Calendar;

/**
 * 天气页上拉后进入的资讯页：顶部显示所在城市的天气，下面是资讯SDK的NewsFragment，
 * 资讯的样式随当前天气变化。
 * Opened by WeatherDetailFragment with "key_weatherBean" and "key_districtBo"; on return that
 * page resets its list. The same layout as the entry page in MainActivity's pager is used.
 */
public class DFTTNewsFragmentActivity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {

    /**
     * May be null; it is only used together with district when picking the news theme.
     */
    private WeatherBean weatherBean;
    private DistrictBO district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news_entrance);
        // getSerializableExtra returns null when the extra is missing, and a value of another type
        // makes the cast throw ClassCastException.
        weatherBean = (WeatherBean) getIntent().getSerializableExtra("key_weatherBean");
        district = (DistrictBO) getIntent().getSerializableExtra("key_districtBo");
        initViews();
        addNewsFragment();
    }

    private void initViews() {
        // The root is forced to fill its parent before the base class helper places it below the
        // status bar.
        View newsContainerRoot = findViewById(R.id.news_fragment_container_root);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newsContainerRoot.setLayoutParams(params);
        configContentBellowStatusBarView(newsContainerRoot, this);

        TextView backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        ImageView weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        TextView weatherText = (TextView) findViewById(R.id.tv_weather);
        if (district != null) {
            // The district carries the icon and temperature range its page last stored.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Day runs from hour 7 to hour 17: at 6:59 the hour is 6 and the night image is used,
            // at 7:00 the hour is 7 and the day image is used, and 18:00 is night again.
            if (hour > 6 && hour < 18) {
                weatherIcon.setImageResource(WeatherBackground.getDayBackgroundRes(district.getIconType()));
            } else {
                weatherIcon.setImageResource(WeatherBackground.getNightBackgroundRes(district.getIconType()));
            }
            // A null temperature becomes empty text, so "<name> " shows instead of "<name> null".
            String temp = district.getTemp() == null ? "" : district.getTemp();
            weatherText.setText(district.getArea_name() + " " + temp);
        } else {
            // Without a district only the icon is set; the text keeps whatever the layout holds.
            weatherIcon.setImageResource(R.drawable.icon_weather_default);
        }
    }

    private void addNewsFragment() {
        NewsFragment newsFragment = new NewsFragment();
        // The theme must be set before the transaction runs, since it is what styles the fragment
        // when it is created.
        if (district != null) {
            newsFragment.setThemeResId(NewsWeatherPanel.getWeatherBackgroundStyle(weatherBean, district));
        } else {
            newsFragment.setThemeResId(R.style.last_show_news);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.news_fragment_container, newsFragment);
        // commit only schedules the transaction, so the fragment attaches after onCreate returns.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
