/*
 * Shows a news page inside a fragment, with a one-line weather summary and a back button above it.
 * onCreateView inflates the layout, reads the status bar height and pushes the news container
 * below it. Nothing else loads until setUserVisibleHint(true) arrives. That call logs a page-view
 * event, adds the NewsFragment once, and fills the weather line from the last weather page and
 * last district held by WeatherPageManager. The view fields stay null until onCreateView runs, so
 * the visibility callback checks them before touching anything. The back button moves
 * MainActivity's pager to its first page.
 */
package com.cyralin.weatherexpress.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherHeaderPresenter;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class NewEntryFragment extends Fragment implements View.OnClickListener {
    private View newsContainer;//新闻视图的容器
    private View newsContainerRoot;//新闻视图的容器根布局

    private NewsFragment newsFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Set to true only after addNewsFragment has queued its transaction, so later visibility
     * changes never add a second NewsFragment.
     */
    private boolean newsAdded = false;

    /**
     * Stays 0 when no activity is attached during onCreateView, in which case the news root gets
     * no top margin.
     */
    private int statusBarHeight;
    private ImageView weatherIcon;
    private TextView weatherText;

    private TextView backButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_news_entrance, container, false);
        if (getActivity() != null) {
            // Must be read before initViews, which uses it as the top margin of the news root.
            statusBarHeight = Utils.getStatusBarHeight(getActivity());
            DensityUtil.init(getActivity());
        }
        initViews(view);
        return view;
    }


    /**
     * 把新闻资讯分页放入Fragment
     **/
    private void addNewsFragment() {
        if (getActivity() != null) {
            // Uses the manager that holds this fragment, not a child manager, so the container id
            // is looked up in the activity's view hierarchy.
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            newsFragment = new NewsFragment();
            newsFragment.setThemeResId(R.style.last_show_news);

            fragmentTransaction.add(R.id.news_fragment_container, newsFragment);
            fragmentTransaction.show(newsFragment);

            // commit runs asynchronously, but newsAdded is set straight after, so a second visible
            // call before the commit executes still sees true and adds nothing.
            fragmentTransaction.commit();

            newsAdded = true;
        }
    }

    private void initViews(View view) {
        newsContainer = view.findViewById(R.id.news_fragment_container);
        newsContainerRoot = view.findViewById(R.id.news_fragment_container_root);
        // Replaces the params from the layout file with full-size RelativeLayout params, so the
        // root must sit inside a RelativeLayout; the top margin keeps news content below the
        // status bar.
        RelativeLayout.LayoutParams newsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newsLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        newsContainerRoot.setLayoutParams(newsLayoutParams);

        backButton = (TextView) view.findViewById(R.id.tv_back);
        weatherIcon = (ImageView) view.findViewById(R.id.iv_weather);
        weatherText = (TextView) view.findViewById(R.id.tv_weather);
        // Only the back button is wired to this fragment, and onClick reacts to that id alone.
        backButton.setOnClickListener(this);
    }

    private void refreshWeather() {
        // Both lists must be non-empty; the last weather page is paired with the last district, so
        // the two lists are expected to line up by index.
        if (WeatherPageManager.getInstance().fragments != null && WeatherPageManager.getInstance().districts != null && WeatherPageManager.getInstance().fragments.size() > 0 && WeatherPageManager.getInstance().districts.size() > 0) {
            WeatherBean weatherBean = WeatherPageManager.getInstance().fragments.get(WeatherPageManager.getInstance().fragments.size() - 1).getWeatherBean();
            DistrictBO districtBO = WeatherPageManager.getInstance().districts.get(WeatherPageManager.getInstance().districts.size() - 1);
            if (weatherBean != null && districtBO != null) {
                int hour = com.oa.eastfirst.util.Utils.getCurrentHour();
                // When this flag is true, tomorrow's data is shown instead of today's; the
                // branches below are otherwise identical.
                if (weatherBean.isNeedDealData()) {
                    // District codes starting with "jd" or "gj" use the daily summary (weather
                    // class plus a day/night temperature range); every other code reads the hourly
                    // list at the current hour.
                    if (districtBO.getCode().startsWith("jd") || districtBO.getCode().startsWith("gj")) {
                        if (weatherBean.getTomorrow() != null) {
                            // Daytime means hours 7 to 17; hour 6 and hour 18 both count as night
                            // and get the night background.
                            if (hour > 6 && hour < 18) {
                                updateWeather(WeatherBackground.getDayBackgroundRes(weatherBean.getTomorrow().getDay_Class()), WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getTomorrow().getTemp_day(), weatherBean.getTomorrow().getTemp_night()), districtBO.getArea_name());
                            } else {
                                updateWeather(WeatherBackground.getNightBackgroundRes(weatherBean.getTomorrow().getNight_Class()), WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getTomorrow().getTemp_day(), weatherBean.getTomorrow().getTemp_night()), districtBO.getArea_name());
                            }
                        } else {
                            // -1 makes updateWeather fall back to the default icon, with "--" as
                            // the text.
                            updateWeather(-1, "--", districtBO.getArea_name());
                        }
                    } else {
                        // Any failure is swallowed and the weather line keeps its previous
                        // content: a null list, a list shorter than hour + 1, or an icon that is
                        // not a number.
                        try {
                            if (hour > 6 && hour < 18) {
                                // The hourly list is indexed by the hour of day, so at hour 14
                                // element 14 is read and its temperature is shown with "°"
                                // appended.
                                updateWeather(WeatherBackground.getDayBackgroundRes(Integer.parseInt(weatherBean.getTomorrow_hour().get(hour).getIcon())), weatherBean.getTomorrow_hour().get(hour).getTemp() + "°", districtBO.getArea_name());
                            } else {
                                updateWeather(WeatherBackground.getNightBackgroundRes(Integer.parseInt(weatherBean.getTomorrow_hour().get(hour).getIcon())), weatherBean.getTomorrow_hour().get(hour).getTemp() + "°", districtBO.getArea_name());
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (districtBO.getCode().startsWith("jd") || districtBO.getCode().startsWith("gj")) {
                        if (weatherBean.getToday() != null) {
                            if (hour > 6 && hour < 18) {
                                updateWeather(WeatherBackground.getDayBackgroundRes(weatherBean.getToday().getDay_class()), WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()), districtBO.getArea_name());
                            } else {
                                updateWeather(WeatherBackground.getNightBackgroundRes(weatherBean.getToday().getNight_class()), WeatherHeaderPresenter.formatTemperatureRange(weatherBean.getToday().getTemp_day(), weatherBean.getToday().getTemp_night()), districtBO.getArea_name());
                            }
                        } else {
                            updateWeather(-1, "--", districtBO.getArea_name());
                        }
                    } else {
                        try {
                            if (hour > 6 && hour < 18) {
                                updateWeather(WeatherBackground.getDayBackgroundRes(Integer.parseInt(weatherBean.getToday_24().get(hour).getIcon())), weatherBean.getToday_24().get(hour).getTemp() + "°", districtBO.getArea_name());
                            } else {
                                updateWeather(WeatherBackground.getNightBackgroundRes(Integer.parseInt(weatherBean.getToday_24().get(hour).getIcon())), weatherBean.getToday_24().get(hour).getTemp() + "°", districtBO.getArea_name());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * An icon of -1 selects the default drawable. The text is shown as the place, a space, then
     * the weather, so place "A" and text "20°" give "A 20°".
     */
    public void updateWeather(int icon, String text, String where) {
        if (icon != -1) {
            weatherIcon.setImageResource(icon);
        } else {
            weatherIcon.setImageResource(R.drawable.icon_weather_default);
        }
        weatherText.setText(where + " " + text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (getActivity() != null) {
                    // Assumes the host activity is MainActivity; item 0 is the pager's first page.
                    if (((MainActivity) getActivity()).mViewPager != null) {
                        ((MainActivity) getActivity()).mViewPager.setCurrentItem(0);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager adapters can call this before onCreateView, which is why every view field below is
        // null-checked.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            //记录N5pv量
            if (this.newsContainerRoot != null && this.newsContainerRoot.getVisibility() == View.VISIBLE) {
                MobclickAgent.onEvent(getActivity(), "N5");
                Utils.recordEvent("N5");
            }
            // The news list is created lazily on the first visible call rather than in
            // onCreateView.
            if (this.newsContainerRoot != null && !this.newsAdded) {
                if (this.newsContainer != null) {
                    addNewsFragment();
                }
            }
            // Both views being non-null means onCreateView has already run.
            if (this.weatherIcon != null && this.weatherText != null) {
                refreshWeather();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both fields are set only in addNewsFragment, so this block does nothing if the page
        // never became visible.
        if (fragmentTransaction != null) {
            if (newsFragment != null) {
                fragmentTransaction.hide(newsFragment);
                fragmentTransaction.remove(newsFragment);
            }
        }
        super.onDestroy();
    }

}
