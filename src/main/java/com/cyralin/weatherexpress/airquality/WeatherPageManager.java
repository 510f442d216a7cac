/*
 * Keeps one process-wide holder for the weather pager, its fragment adapter, the page indicator
 * and the lists of pages and districts. setup must run first: until an activity is set, addPage
 * and prependPage create no fragment, though they still refresh the adapter and pager. Each add
 * builds a WeatherDetailFragment from the given Bundle, pushes the whole fragment list to the
 * adapter, caps the indicator at 9 once there are more than 9 pages, and moves the pager. The
 * districts list is filled by callers; addPage uses its size to pick the page to show.
 */
package com.cyralin.weatherexpress.airquality;

import android.app.Activity;
import android.os.Bundle;

import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.view.HomeViewManager;
import com.rd.PageIndicatorView;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class WeatherPageManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile WeatherPageManager instance;
    RuleViewPager viewPager;
    Activity activity;
    private PageIndicatorView indicator;

    public HomeViewManager.WeatherFragmentPageAdapter adapter;
    public ArrayList<WeatherDetailFragment> fragments = new ArrayList<>();
    public List<DistrictBO> districts = new ArrayList<>();
    public String cityName = "";

    private WeatherPageManager(){}

    public static WeatherPageManager getInstance() {
        if (instance == null) {
            synchronized (WeatherPageManager.class) {
                if (instance == null)
                    instance = new WeatherPageManager();
            }
        }
        return instance;
    }

    /**
     * Must be called before pages are added; the same adapter, activity and pager stay in use
     * until setup is called again.
     */
    public void setup(HomeViewManager.WeatherFragmentPageAdapter adape, Activity act, RuleViewPager viewPager) {
        this.adapter = adape;
        this.activity = act;
        this.viewPager = viewPager;
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    /**
     * Appends a page, but the pager jumps to districts.size()-1, not to the last fragment. For
     * example, 3 districts select item 2, and an empty list selects item 0.
     */
    public void addPage(Bundle args) {
        if (null != args && null != activity){
            WeatherDetailFragment weatherDetailFragment = new WeatherDetailFragment();
            weatherDetailFragment.setArguments(args);

            fragments.add(weatherDetailFragment);
        }

        if (null != adapter) {
            adapter.setFragments(fragments);
            // Exceptions from the refresh are printed and swallowed here; prependPage does not
            // catch them.
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }
        }

        // With more than 9 pages, the indicator count is set to 9; at 9 or fewer it is not changed
        // here.
        if (fragments.size() > 9 && indicator != null) {
            indicator.setCount(9);
        }
        if (null != viewPager)
            viewPager.setCurrentItem(districts.size() - 1 >= 0 ? districts.size() - 1 : 0,
                    false);

    }

    /**
     * Inserts the new page at the front and shows it without animation.
     */
    public void prependPage(Bundle args) {
        if (null != args && null != activity){
            WeatherDetailFragment weatherDetailFragment = new WeatherDetailFragment();
            weatherDetailFragment.setArguments(args);

            fragments.add(0, weatherDetailFragment);
        }

        if (null != adapter) {
            adapter.setFragments(fragments);
            adapter.notifyDataSetChanged();
        }

        if (fragments.size() > 9 && indicator != null) {
            indicator.setCount(9);
        }
        if (null != viewPager)
            viewPager.setCurrentItem(0, false);
    }


    /**
     * Only empties the two lists; the adapter, pager and indicator keep their current state.
     */
    public void clear() {
        if (null != districts)
            districts.clear();

        if (null != fragments)
            fragments.clear();
    }
}
