/*
 * Builds and drives the home weather screen from the view tree it inflates. The constructor runs
 * in a fixed order: it finds the views, wires the pager, registers for broadcasts and then loads
 * cities, because each step uses what the one before set up. The city pages are made from
 * WeatherPageManager's shared districts and fragments lists, then copied into the adapter. The
 * title and dots follow the adapter and page selection. A Handler loop cycles the tips line while
 * the owner has called resume and not pause. destroy must be called to unregister the receiver.
 */
package com.oa.eastfirst.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.rd.PageIndicatorView;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.activity.fragment.WeatherFragment;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.airquality.WeatherEffects;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.TopicNews.TopicH5Activity;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.database.CityManageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页天气界面的管理类。
 * WeatherFragment hands its whole UI to this class: the weather background and the animation
 * layer behind the pages, the city pager (one WeatherDetailFragment per district, kept in
 * WeatherPageManager), and the title bar above it. The title shows the current city with its
 * icon and the page dots; once a page scrolls past its header the page swaps them for the
 * compact weather (titleWeatherLayout, see showTitleWeather).
 */
public class HomeViewManager {

    /**
     * The indicator shows at most this many dots, the same cap WeatherPageManager applies.
     */
    private static final int MAX_DOTS = 9;
    /**
     * 天气提示轮播间隔
     */
    private static final long TIPS_INTERVAL = 5000;

    private MainActivity activity;
    private WeatherFragment fragment;

    private RelativeLayout contentView;
    private ImageView backgroundImage;
    private FrameLayout animationLayout;
    private RuleViewPager viewPager;
    private RelativeLayout titleBar;
    private ImageView menuButton;
    private TextView tipsText;
    private TextView topicText;
    private PageIndicatorView indicator;

    /**
     * 标题栏中的天气（图标、温度、城市），列表上滑时代替城市名显示
     */
    public View titleWeatherLayout;
    private ImageView titleWeatherIcon;
    private TextView titleWeatherTemp;
    private TextView titleWeatherCity;
    /**
     * 标题栏城市名
     */
    public TextView cityTitleView;
    /**
     * 城市名旁的图标
     */
    public ImageView cityTitleIcon;
    /**
     * 页面指示点
     */
    public View cityTitleExtra;

    /**
     * Holds its own copy of the page list, which refreshCities replaces.
     */
    private WeatherFragmentPageAdapter adapter;

    /**
     * Filled by the visible page (WeatherDetailFragment.fillWeatherTips) and shown one at a time
     * in the tips line.
     */
    private List<String> weatherTips = new ArrayList<>();
    /**
     * Shown in place of the tips when the tips list is empty. It is never null, because
     * updateWeatherState maps null to "".
     */
    private String currentWeather = "";
    private boolean hasAlerts;
    /**
     * Only ever grows between resets; showNextTip takes it modulo the list size.
     */
    private int tipIndex;
    /**
     * Starts true, so updateWeatherState does not start the tips loop until resume is called.
     */
    private boolean paused = true;
    /**
     * Bound to the looper of the thread that creates this manager; all tip updates run there.
     */
    private Handler handler = new Handler();

    private String topicUrl = "";

    private BroadcastReceiver pageReceiver;

    /**
     * Shows one tip, then posts itself again after TIPS_INTERVAL, so the loop runs until pause or
     * destroy removes it.
     */
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            showNextTip();
            handler.postDelayed(this, TIPS_INTERVAL);
        }
    };

    public HomeViewManager(MainActivity activity, WeatherFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        initViews();
        initPager();
        registerPageReceiver();
        loadCities();
    }

    private void initViews() {
        // Inflated with no parent; the owner attaches the result through getContentView.
        contentView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_weather, null);
        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_bg);
        animationLayout = (FrameLayout) contentView.findViewById(R.id.anim_layout);
        viewPager = (RuleViewPager) contentView.findViewById(R.id.vp_viewpager);
        titleBar = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        menuButton = (ImageView) contentView.findViewById(R.id.iv_left);
        cityTitleView = (TextView) contentView.findViewById(R.id.tv_city_name);
        cityTitleIcon = (ImageView) contentView.findViewById(R.id.iv_location);
        indicator = (PageIndicatorView) contentView.findViewById(R.id.pageIndicatorView);
        // The indicator itself is exposed as cityTitleExtra, so hiding one hides the other.
        cityTitleExtra = indicator;
        titleWeatherLayout = contentView.findViewById(R.id.ll_title);
        titleWeatherIcon = (ImageView) contentView.findViewById(R.id.iv_weather_icon);
        titleWeatherTemp = (TextView) contentView.findViewById(R.id.tv_temp);
        titleWeatherCity = (TextView) contentView.findViewById(R.id.tv_area_name);
        tipsText = (TextView) contentView.findViewById(R.id.tv_weather_tips);
        topicText = (TextView) contentView.findViewById(R.id.tv_home_topic);

        // The pages put their list 50dp below the status bar, so the title bar sits right under
        // it.
        BaseStatusBarActivity.configContentBellowStatusBarView(titleBar, activity);
        // The compact weather, the tips and the topic stay hidden until data arrives for them.
        titleWeatherLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        topicText.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.open();
            }
        });
        topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicH5Activity.class);
                // topicUrl stays "" until showTopicEntry is called.
                intent.putExtra(TopicH5Activity.SHOW_URL, topicUrl);
                activity.startActivity(intent);
            }
        });
    }

    private void initPager() {
        // Pages are children of WeatherFragment, since they reach this class through
        // getParentFragment().
        adapter = new WeatherFragmentPageAdapter(fragment.getChildFragmentManager());
        viewPager.setAdapter(adapter);
        WeatherPageManager.getInstance().setup(adapter, activity, viewPager);
        // The indicator is linked both to the shared manager and to the pager, so either can drive
        // its dots.
        WeatherPageManager.getInstance().setIndicator(indicator);
        indicator.setViewPager(viewPager);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The dot count is capped, so 12 cities show 9 dots.
                indicator.setCount(Math.min(adapter.getCount(), MAX_DOTS));
                // After a data change the current item may hold a different city, so the title is
                // read again.
                updateCityTitle(viewPager.getCurrentItem());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCityTitle(position);
            }
        });
    }

    /**
     * The district list comes from WeatherPageManager when the splash screen has seeded it, and
     * from the saved cities otherwise. Pages are always built anew here, since fragments of an
     * earlier MainActivity belong to a fragment manager that is gone.
     */
    private void loadCities() {
        // When the list was already seeded, the pages are built at once, on this thread.
        if (WeatherPageManager.getInstance().districts.size() > 0) {
            buildPages();
            return;
        }
        // The saved cities are read on a worker thread. The lists and views are touched only back
        // on the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<DistrictBO> saved = CityManageDao.getInstance().getAllCities();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DistrictBO> districts = WeatherPageManager.getInstance().districts;
                        // The size is checked again here, because the list may have been filled
                        // while the read ran; this keeps cities from being added twice.
                        if (districts.size() == 0 && saved != null) {
                            districts.addAll(saved);
                        }
                        // Runs even with no cities, which leaves the pager with zero pages.
                        buildPages();
                    }
                });
            }
        });
    }

    private void buildPages() {
        WeatherPageManager manager = WeatherPageManager.getInstance();
        // Old page objects are dropped, so every city gets a fresh fragment.
        manager.fragments.clear();
        int size = manager.districts.size();
        for (int i = 0; i < size; i++) {
            Bundle args = new Bundle();
            // Each page gets its district, its index and the total count under these argument
            // keys.
            args.putSerializable("DistrictBO", manager.districts.get(i));
            args.putInt("index", i);
            args.putInt("size", size);
            WeatherDetailFragment page = new WeatherDetailFragment();
            page.setArguments(args);
            manager.fragments.add(page);
        }
        // The adapter must hold the new pages before the current item is set.
        refreshCities();
        viewPager.setCurrentItem(notifiedCityPage(manager.districts), false);
        // Auto-locate starts once the saved cities have their pages, so a located city joins them.
        activity.autoLocate();
    }

    /**
     * The page of the city that a weather notification which started this screen names, picked as
     * MainActivity.onNewIntent picks it for a running one (the last match wins); else the first page.
     */
    private int notifiedCityPage(List<DistrictBO> districts) {
        Intent intent = activity.getIntent();
        String city = intent.getStringExtra("city_name");
        int page = 0;
        // Only a start from a notification picks a page. With districts [A, B, A] and city A, page
        // 2 is chosen.
        if (intent.getBooleanExtra("isFromNofication", false) && city != null) {
            for (int i = 0; i < districts.size(); i++) {
                if (city.equals(districts.get(i).getArea_name())) {
                    page = i;
                }
            }
        }
        return page;
    }

    public View getContentView() {
        return contentView;
    }

    public RuleViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The same pager as getViewPager, typed as a plain ViewPager.
     */
    public ViewPager getCityViewPager() {
        return viewPager;
    }

    public View getTitleView() {
        return titleBar;
    }

    /**
     * 天气动画所在的图层
     */
    public FrameLayout getAnimationView() {
        return animationLayout;
    }

    /**
     * The layer the search page draws its weather effect in; the same layer as the animation.
     */
    public FrameLayout getEffectLayout() {
        return animationLayout;
    }

    public void setWeatherBackground(int resId) {
        backgroundImage.setImageResource(resId);
    }

    /**
     * 关闭天气动画（设置中关掉动画开关时）
     */
    public void stopWeatherAnimation() {
        // The effects object is pointed at this layer before the layer is emptied and hidden.
        WeatherEffects.getInstance(activity).setContainer(animationLayout);
        animationLayout.removeAllViews();
        animationLayout.setVisibility(View.GONE);
    }

    /**
     * Pushes WeatherPageManager's pages, after the caller changed them, into the pager.
     */
    public void refreshCities() {
        // The adapter takes a copy, then every page is rebuilt, because getItemPosition always
        // returns POSITION_NONE.
        adapter.setFragments(WeatherPageManager.getInstance().fragments);
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换到第position个城市
     */
    public void switchToCity(int position) {
        // Out-of-range positions are ignored, such as the -1 a broadcast gives when it carries no
        // index.
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    private void updateCityTitle(int position) {
        List<DistrictBO> districts = WeatherPageManager.getInstance().districts;
        // A missing or null district leaves the title blank instead of failing.
        if (position >= 0 && position < districts.size() && districts.get(position) != null) {
            cityTitleView.setText(districts.get(position).getArea_name());
        } else {
            cityTitleView.setText("");
        }
    }

    /**
     * Fills the compact title weather. An iconRes of -1 means no weather is known and hides the
     * icon.
     */
    public void showTitleWeather(int iconRes, String temp, String areaName) {
        if (iconRes == -1) {
            titleWeatherIcon.setVisibility(View.GONE);
        } else {
            titleWeatherIcon.setVisibility(View.VISIBLE);
            titleWeatherIcon.setImageResource(iconRes);
        }
        titleWeatherTemp.setText(temp);
        titleWeatherCity.setText(areaName);
    }

    /**
     * The visible page reports its current weather text and whether it has alerts, then fills
     * getWeatherTips(). The tips line starts over from the first tip; while there are alerts it
     * stays hidden, since the alert row of the page carries the message then.
     */
    public void updateWeatherState(String weather, boolean hasAlerts) {
        this.currentWeather = weather == null ? "" : weather;
        this.hasAlerts = hasAlerts;
        // Resets to the first tip. The loop is reposted at once only while resumed; while paused,
        // resume restarts it.
        tipIndex = 0;
        handler.removeCallbacks(tipsRunnable);
        if (!paused) {
            handler.post(tipsRunnable);
        }
    }

    public List<String> getWeatherTips() {
        return weatherTips;
    }

    /**
     * Shows the tips one after another; with no tips the weather text is shown.
     */
    private void showNextTip() {
        String tip;
        if (weatherTips.size() > 0) {
            // The index wraps around the list: with 3 tips and tipIndex 4, the tip at index 1 is
            // shown.
            tip = weatherTips.get(tipIndex % weatherTips.size());
            tipIndex++;
        } else {
            tip = currentWeather;
        }
        // An empty tip hides the line instead of showing a blank row.
        if (hasAlerts || TextUtils.isEmpty(tip)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setText(tip);
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示首页专题入口，点击打开专题页
     */
    public void showTopicEntry(String title, String url) {
        // The address is only stored here; the click listener set in initViews reads it.
        topicUrl = url;
        topicText.setText(title);
        topicText.setVisibility(View.VISIBLE);
    }

    public void resume() {
        paused = false;
        // Removing first keeps a second resume from running two loops at once.
        handler.removeCallbacks(tipsRunnable);
        handler.post(tipsRunnable);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tipsRunnable);
    }

    public void destroy() {
        // Null clears every pending callback and message, including the tips loop.
        handler.removeCallbacksAndMessages(null);
        if (pageReceiver != null) {
            activity.unregisterReceiver(pageReceiver);
            // Set to null so that a second destroy does not unregister twice, which would throw.
            pageReceiver = null;
        }
    }

    /**
     * "moveToAreaPage" (from the city pickers, with "home.index") moves to an existing city's
     * page; "android.update.locate.name" follows an added city and refreshes the title.
     */
    private void registerPageReceiver() {
        pageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("moveToAreaPage".equals(intent.getAction())) {
                    // -1 is the default when the index extra is missing, and switchToCity ignores
                    // it.
                    switchToCity(intent.getIntExtra("home.index", -1));
                } else {
                    // Any other action that matches the filter only refreshes the title of the
                    // current page.
                    updateCityTitle(viewPager.getCurrentItem());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("moveToAreaPage");
        filter.addAction("android.update.locate.name");
        // The export flag exists from API 33; marked not exported, the receiver gets no broadcasts
        // from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(pageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(pageReceiver, filter);
        }
    }

    /**
     * City pages of the home pager. Pages are dropped and rebuilt on every change, because cities
     * are added, removed and reordered in WeatherPageManager's lists.
     */
    public static class WeatherFragmentPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Always a list owned by the adapter, copied in by setFragments.
         */
        private List<WeatherDetailFragment> fragments = new ArrayList<>();

        public WeatherFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the list, so the pager keeps its page count until notifyDataSetChanged.
         */
        public void setFragments(List<WeatherDetailFragment> fragments) {
            this.fragments = new ArrayList<>(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in buildPages, so its arguments are already set.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager remove every page on notifyDataSetChanged and ask
            // getItem again.
            return POSITION_NONE;
        }
    }
}
