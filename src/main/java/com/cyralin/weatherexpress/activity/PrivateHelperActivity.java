/*
 * Settings screen for the personal assistant: it shows the alarm time, or a closed label, from
 * shared preferences and lets the user toggle the weather-girl display. setupViews binds the
 * views; loadSettings then reads "clock.toogle", "clock.time" and "weather.girl.show" before
 * bindListeners attaches the click handlers, so weatherGirlOn holds the stored value before the
 * first toggle. The alarm row opens ClockActivity, and the time label is re-read in onResume and,
 * for REQUEST_CLOCK results, in onActivityResult.
 */
package com.cyralin.weatherexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.clock.view.ClockActivity;
import com.cyralin.weatherexpress.bus.RxBus;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class PrivateHelperActivity extends BaseStatusBarActivity {

    private ImageView backButton;

    private RelativeLayout voiceLayout;
    private ImageView weatherGirlView;

    private TextView voiceTimeView;

    /**
     * In-memory copy of "weather.girl.show"; each tap flips it, then saves and broadcasts the new
     * value.
     */
    private boolean weatherGirlOn;

    private static final int REQUEST_CLOCK = 1611;//私人助手请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_helper);
        DensityUtil.initStatusBar(this);

        //4.4及以上为title_bar设置状态栏高度的上边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils screenUtils = new ScreenUtils(this);
            View title_bar = findViewById(R.id.title_bar);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) title_bar.getLayoutParams();
            linearParams.setMargins(0, screenUtils.getStatusBarHeight(), 0, 0);
        }
        setupViews();

    }

    /**
     * 设置视图
     */
    private void setupViews() {
        bindViews();
        loadSettings();
        bindListeners();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        DensityUtil.initStatusBar(this);
        backButton = (ImageView) findViewById(R.id.top_back);

        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        weatherGirlView = (ImageView) findViewById(R.id.iv_weather_girl);

        voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);
    }

    /**
     * 加载配置
     */
    private void loadSettings() {
        //闹钟的开关
        Boolean isToogleOn = SharedPrefUtils.getBoolean(this, "clock.toogle", Boolean.valueOf(false));
        // The alarm defaults to off, so the closed label shows until a stored toggle is true; when
        // it is on and no time is stored, "08:00" is shown.
        if(isToogleOn){
            //获取闹钟响起的时间
            String time = SharedPrefUtils.getString(this,"clock.time","08:00");
            voiceTimeView.setText(time);
        }else{
            voiceTimeView.setText("已关闭");
        }

        // The weather girl defaults to on, so with nothing stored the on icon is shown.
        Boolean weatherGirlOn_ = SharedPrefUtils.getBoolean(this,
                "weather.girl.show", Boolean.valueOf(true));

        if (weatherGirlOn_) {
            weatherGirlOn = true;
            weatherGirlView.setImageResource(R.drawable.ic_notify_on);
        } else {
            weatherGirlOn = false;
            weatherGirlView.setImageResource(R.drawable.ic_night_mode_off);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        voiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same event id is sent to both analytics calls.
                MobclickAgent.onEvent(PrivateHelperActivity.this, "D10");
                Utils.logEvent("D10");
                //闹钟页面
                startActivity(ClockActivity.class);

            }
        });

        weatherGirlView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first so that the icon, events, bus message and stored value
                // all use the new state.
                weatherGirlOn = (!weatherGirlOn);
                if (weatherGirlOn) {
                    MobclickAgent.onEvent(PrivateHelperActivity.this, "tianqimei_open");
                    Utils.logEvent("tianqimei_open");
                    weatherGirlView.setImageResource(R.drawable.ic_notify_on);
                } else {
                    MobclickAgent.onEvent(PrivateHelperActivity.this, "tianqimei_close");
                    Utils.logEvent("tianqimei_close");
                    weatherGirlView.setImageResource(R.drawable.ic_night_mode_off);

                }
                // Posts the new state as a Boolean on RxBus for subscribers, then stores it so
                // loadSettings restores it next time.
                RxBus.getInstance().post(new Boolean(weatherGirlOn));
                SharedPrefUtils.setBoolean(PrivateHelperActivity.this, "weather.girl.show",
                        Boolean.valueOf(weatherGirlOn));
            }
        });
    }

    /**
     * 恢复时刷新闹钟时间显示
     */
    @Override
    public void onResume() {
        // The alarm label is re-read on every resume, so changes made in ClockActivity show on
        // return even though it is not started for a result.
        super.onResume();
        //开关的状态
        Boolean isToogleOn = SharedPrefUtils.getBoolean(this, "clock.toogle", Boolean.valueOf(false));
        if(isToogleOn){
            String time = SharedPrefUtils.getString(this,"clock.time","08:00");
            voiceTimeView.setText(time);
        }else{
            voiceTimeView.setText("已关闭");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CLOCK with RESULT_OK refreshes here; unlike loadSettings and onResume, the
        // closed label comes from the R.string.closed resource.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CLOCK) {
                Boolean isToogleOn = SharedPrefUtils.getBoolean(this, "clock.toogle", Boolean.valueOf(false));
                if (isToogleOn) {
                    String time = SharedPrefUtils.getString(this, "clock.time", "08:00");
                    voiceTimeView.setText(time);
                } else {
                    voiceTimeView.setText(getString(R.string.closed));
                }
            }
        }
    }
}
