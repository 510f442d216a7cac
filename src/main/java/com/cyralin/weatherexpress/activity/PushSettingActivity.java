/*
 * Settings screen for push notifications: a master switch, air-pollution alerts, two daily time
 * slots, news, and the push city. Each switch flips a boolean field and its preference (need_push,
 * is_push_air_pollute, first_push, second_push, news_push_setting) and swaps its icon between
 * onDrawable and offDrawable. The switches are coupled through need_push: turning any sub-switch
 * on turns the master on and restarts delivery, and turning off air alerts or a slot while both
 * slots are off stops push. The slot switches set the delivery window through setPushTime, and the
 * city row opens PushCityListActivity, whose RESULT_OK makes onActivityResult register tags for
 * the newly stored city.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.utils.PrefUtil;
import com.cyralin.weatherexpress.utils.PushTagUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.c_2;

import java.util.HashSet;
import java.util.Set;

public class PushSettingActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Request code for the city picker; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int SELECT_PUSH_CITY = 777;
    RelativeLayout remindCityLayout;
    RelativeLayout airPolluteLayout;
    RelativeLayout notifyLayout;
    RelativeLayout notifyFirstLayout;
    RelativeLayout notifySecLayout;
    ImageView airPolluteIcon;
    ImageView pushIcon;
    ImageView firstIcon;
    ImageView secIcon;

    Drawable onDrawable;
    Drawable offDrawable;

    /**
     * In-memory copies of the stored switch states; initSwitchStates replaces them with the stored
     * values, which default to true, so with nothing stored every switch shows on.
     */
    boolean airPolluteEnabled = true;
    boolean pushEnabled = true;
    boolean firstPushEnabled = true;
    boolean secondPushEnabled = true;
    boolean newsPushEnabled = true;
    private TextView cityText;
    private ImageView goCityIcon;
    private RelativeLayout newsLayout;
    private ImageView newsIcon;
    /**
     * Read once in onCreate; when true, each branch that turns push on clears push topics through
     * PushTagUtils instead of calling JPushInterface.resumePush.
     */
    private boolean needsNotificationGuard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_detail_layout);
        startBelowStatusBar(findViewById(R.id.root_view));
        DensityUtil.init(this);
        needsNotificationGuard = Utils.needsNotificationGuard(this);
        // initViews must run first, because initSwitchStates writes into the icons and the city
        // label that initViews looks up.
        initViews();
        initSwitchStates();
    }

    private void initSwitchStates() {
        onDrawable = getResources().getDrawable(R.drawable.ic_notify_on);
        offDrawable = getResources().getDrawable(R.drawable.ic_night_mode_off);
        // With the master off, the master, air, first and second icons are shown off whatever
        // their own stored values; the checks below only switch icons on, and only while the
        // master is on.
        pushEnabled = SharedPrefUtils.getBoolean(this, "need_push", true);
        if (pushEnabled) {
            pushIcon.setImageDrawable(onDrawable);
        } else {
            airPolluteIcon.setImageDrawable(offDrawable);
            pushIcon.setImageDrawable(offDrawable);
            firstIcon.setImageDrawable(offDrawable);
            secIcon.setImageDrawable(offDrawable);
        }
        firstPushEnabled = SharedPrefUtils.getBoolean(this, "first_push", true);
        secondPushEnabled = SharedPrefUtils.getBoolean(this, "second_push", true);
        airPolluteEnabled = SharedPrefUtils.getBoolean(this, "is_push_air_pollute", true);
        if (airPolluteEnabled && pushEnabled) {
            airPolluteIcon.setImageDrawable(onDrawable);
        }
        if (firstPushEnabled && pushEnabled) {
            firstIcon.setImageDrawable(onDrawable);
        }
        if (secondPushEnabled && pushEnabled) {
            secIcon.setImageDrawable(onDrawable);
        }
        // Counts districts that cannot be chosen as push city, by the same test
        // PushCityListActivity applies on tap. Example: three districts, all level 4, give a count
        // of 3 equal to the size 3, so the label gets the fixed placeholder text; an empty list
        // gives 0 == 0 and the placeholder too. Otherwise the stored push.city name is shown.
        int numberShowCity = 0;
        for (DistrictBO districtBO : WeatherPageManager.getInstance().districts) {
            if ((districtBO.getCode().charAt(0) >= 'a' && districtBO.getCode().charAt(0) <= 'z')
                    || "4".equals(districtBO.getLevel())) {
                numberShowCity++;
            }
        }
        if (numberShowCity == WeatherPageManager.getInstance().districts.size()) {
            cityText.setText("无");
        } else {
            cityText.setText(PrefUtil.getString(this, "push.city", ""));
        }
        newsPushEnabled = SharedPrefUtils.getBoolean(this,"news_push_setting",true);
        // In this method the news icon is only set on; otherwise it keeps the drawable from the
        // layout.
        if (pushEnabled && newsPushEnabled)
            newsIcon.setImageDrawable(onDrawable);
    }

    private void initViews() {
        remindCityLayout = (RelativeLayout) findViewById(R.id.rl_remind_city);
        airPolluteLayout = (RelativeLayout) findViewById(R.id.rl_air_pollute);
        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
        notifyLayout.setOnClickListener(this);
        notifyFirstLayout = (RelativeLayout) findViewById(R.id.rl_notify_first);
        notifySecLayout = (RelativeLayout) findViewById(R.id.rl_notify_sec);
        notifyFirstLayout.setOnClickListener(this);
        notifySecLayout.setOnClickListener(this);

        goCityIcon = (ImageView) findViewById(R.id.iv_go_city);
        remindCityLayout.setOnClickListener(this);
        airPolluteIcon = (ImageView) findViewById(R.id.iv_air_pollute);
        pushIcon = (ImageView) findViewById(R.id.iv_tuisong);
        firstIcon = (ImageView) findViewById(R.id.iv_first);
        secIcon = (ImageView) findViewById(R.id.iv_sec);
        airPolluteIcon.setOnClickListener(this);
        firstIcon.setOnClickListener(this);
        secIcon.setOnClickListener(this);
        pushIcon.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        newsLayout = (RelativeLayout) findViewById(R.id.rl_news);
        newsIcon = (ImageView) findViewById(R.id.iv_news);
        newsIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the city picker for a result; the chosen city comes back through
            // onActivityResult, which reads it from preferences rather than from the returned
            // Intent.
            case R.id.rl_remind_city:
                Intent intent = new Intent(PushSettingActivity.this, PushCityListActivity.class);
                startActivityForResult(intent, SELECT_PUSH_CITY);
                MobclickAgent.onEvent(this,"E9");
                com.cyralin.weatherexpress.utils.Utils.logEvent("E9");
                break;
            case R.id.iv_air_pollute:
                // Turning air alerts on forces the master on, both in the field and in need_push,
                // and restarts delivery; it leaves the slot flags and the push window as they are.
                airPolluteEnabled = !airPolluteEnabled;
                SharedPrefUtils.setBoolean(PushSettingActivity.this,"is_push_air_pollute",airPolluteEnabled);
                if (airPolluteEnabled) {
                    MobclickAgent.onEvent(this,"E7");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E7");
                    pushEnabled = true;
                    SharedPrefUtils.setBoolean(this, "need_push", true);
                    airPolluteIcon.setImageDrawable(onDrawable);
                    if (pushEnabled) {
                        pushIcon.setImageDrawable(onDrawable);
                        if (needsNotificationGuard) {
                            PushTagUtils.clearPushTopics(this);
                        } else {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                    }
                } else {
                    MobclickAgent.onEvent(this,"E8");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E8");
                    airPolluteIcon.setImageDrawable(offDrawable);
                    // Push as a whole stops only when the morning and evening slots are off too.
                    if (!firstPushEnabled && !secondPushEnabled) {
                        PushTagUtils.clearPushAccount(PushSettingActivity.this);
                        JPushInterface.stopPush(getApplicationContext());
                        pushIcon.setImageDrawable(offDrawable);
                        SharedPrefUtils.setBoolean(this, "need_push", false);
                        pushEnabled = false;
                    }
                }
                break;
            case R.id.iv_tuisong:
                pushEnabled = !pushEnabled;
                // The master writes its new state into the air, need_push and both slot
                // preferences and fields, so after a master toggle those four agree;
                // news_push_setting and the news icon are left as they were, and setPushTime is
                // not called.
                SharedPrefUtils.setBoolean(PushSettingActivity.this,"is_push_air_pollute",pushEnabled);
                SharedPrefUtils.setBoolean(this, "need_push", pushEnabled);
                SharedPrefUtils.setBoolean(this, "first_push", pushEnabled);
                SharedPrefUtils.setBoolean(this, "second_push", pushEnabled);
                airPolluteEnabled = firstPushEnabled = secondPushEnabled = pushEnabled;
                if (pushEnabled) {
                    MobclickAgent.onEvent(this,"E1");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E1");
                    if (needsNotificationGuard) {
                        PushTagUtils.clearPushTopics(this);
                    } else {
                        JPushInterface.resumePush(getApplicationContext());
                    }
                    airPolluteIcon.setImageDrawable(onDrawable);
                    pushIcon.setImageDrawable(onDrawable);
                    firstIcon.setImageDrawable(onDrawable);
                    secIcon.setImageDrawable(onDrawable);
                } else {
                    MobclickAgent.onEvent(this,"E2");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E2");
                    // Turning the master off stops JPush and then clears the push account through
                    // PushTagUtils.
                    JPushInterface.stopPush(getApplicationContext());
                    PushTagUtils.clearPushAccount(PushSettingActivity.this);
                    airPolluteIcon.setImageDrawable(offDrawable);
                    pushIcon.setImageDrawable(offDrawable);
                    firstIcon.setImageDrawable(offDrawable);
                    secIcon.setImageDrawable(offDrawable);
                }
                break;
            case R.id.iv_first:
                // Window rules, traced with the second slot on: first turned on gives 6 to 21,
                // first turned off gives 12 to 21. With the second slot off: first on gives 6 to
                // 12, first off stops push and writes need_push false. So slot one covers hours 6
                // to 12 and slot two 12 to 21.
                firstPushEnabled = !firstPushEnabled;
                SharedPrefUtils.setBoolean(this, "first_push", firstPushEnabled);
                if (firstPushEnabled) {
                    MobclickAgent.onEvent(this,"E3");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E3");
                    firstIcon.setImageDrawable(onDrawable);
                    pushEnabled = true;
                    SharedPrefUtils.setBoolean(this, "need_push", true);
                    if (pushEnabled) {
                        pushIcon.setImageDrawable(onDrawable);
                        if (needsNotificationGuard) {
                            PushTagUtils.clearPushTopics(this);
                        } else {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                    }
                    if (secondPushEnabled) {
                        setPushTime(6, 21);
                    } else {
                        setPushTime(6, 12);
                    }
                } else {
                    MobclickAgent.onEvent(this,"E4");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E4");
                    firstIcon.setImageDrawable(offDrawable);
                    if (secondPushEnabled) {
                        setPushTime(12, 21);
                    } else {
                        JPushInterface.stopPush(getApplicationContext());
                        PushTagUtils.clearPushAccount(PushSettingActivity.this);
                        pushIcon.setImageDrawable(offDrawable);
                        SharedPrefUtils.setBoolean(this, "need_push", false);
                        pushEnabled = false;
                    }
                }
                break;
            case R.id.iv_sec:
                // Mirror of the first-slot case with the roles swapped; the same four combinations
                // give the same windows.
                secondPushEnabled = !secondPushEnabled;
                SharedPrefUtils.setBoolean(this, "second_push", secondPushEnabled);
                if (secondPushEnabled) {
                    MobclickAgent.onEvent(this,"E5");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E5");
                    pushEnabled = true;
                    SharedPrefUtils.setBoolean(this, "need_push", true);
                    secIcon.setImageDrawable(onDrawable);
                    if (pushEnabled) {
                        pushIcon.setImageDrawable(onDrawable);
                        if (needsNotificationGuard) {
                            PushTagUtils.clearPushTopics(this);
                        } else {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                    }
                    if (firstPushEnabled)
                        setPushTime(6, 21);
                    else
                        setPushTime(12, 21);
                } else {
                    MobclickAgent.onEvent(this,"E6");
                    com.cyralin.weatherexpress.utils.Utils.logEvent("E6");
                    secIcon.setImageDrawable(offDrawable);
                    if (firstPushEnabled) {
                        setPushTime(6, 12);
                    } else {
                        PushTagUtils.clearPushAccount(PushSettingActivity.this);
                        JPushInterface.stopPush(getApplicationContext());
                        pushIcon.setImageDrawable(offDrawable);
                        SharedPrefUtils.setBoolean(this, "need_push", false);
                        pushEnabled = false;
                    }
                }
                break;
            case R.id.iv_news:
                // News only pulls the master on; switching news off changes just its own flag and
                // icon and does not stop push, even with every other switch off.
                newsPushEnabled = !newsPushEnabled;
                SharedPrefUtils.setBoolean(this, "news_push_setting", newsPushEnabled);
                if (newsPushEnabled) {
                    pushEnabled = true;
                    SharedPrefUtils.setBoolean(this, "need_push", true);
                    newsIcon.setImageDrawable(onDrawable);
                    if (pushEnabled) {
                        pushIcon.setImageDrawable(onDrawable);
                        if (needsNotificationGuard) {
                            PushTagUtils.clearPushTopics(this);
                        } else {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                    }
                } else {
                    newsIcon.setImageDrawable(offDrawable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Allows delivery on all seven weekdays, numbered 0 to 6, between the two given hours; both
     * values go unchanged to JPushInterface.setPushTime, and the callers here pass 6, 12 and 21.
     */
    public void setPushTime(int startTime, int endTime) {
        Set<Integer> weeknums = new HashSet<>();
        weeknums.add(0);
        weeknums.add(1);
        weeknums.add(2);
        weeknums.add(3);
        weeknums.add(4);
        weeknums.add(5);
        weeknums.add(6);
        JPushInterface.setPushTime(getApplicationContext(), weeknums, startTime, endTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored, so tags change only when PushCityListActivity reported
        // a different, non-empty city code.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case SELECT_PUSH_CITY:
                    // The code comes from the preference written by PushCityListActivity; the
                    // result it sets carries no Intent data.
                    String cityCode = SharedPrefUtils.getString(this, "push.city.code", "");
                    LocationHelper.reportCity(c_2.c, cityCode);
                    // Builds the four per-city tag names from the code, e.g. code 123 gives
                    // tag_123, tag_alert_123, tag_airpollute_123 and tag_news_123.
                    BaseApplication.opreateNotification("tag_"+cityCode,"tag_alert_"+cityCode,"tag_airpollute_"+cityCode,"tag_news_"+cityCode);
                    // Cached city tags are cleared before applyPushTags runs with the new code.
                    PushTagUtils.clearCachedCityTags(PushSettingActivity.this);
                    PushTagUtils.applyPushTags(PushSettingActivity.this, cityCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether or not any switch changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the city label from push.city each time the screen comes to the front,
        // including the return from the city picker.
        cityText.setText(PrefUtil.getString(PushSettingActivity.this, "push.city", ""));
    }
}
