/*
 * Supplies a ViewPager with fragments taken by position from a caller-built list, which sets both
 * page order and count.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TodayWeatherDetailAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> pages;

    public TodayWeatherDetailAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions are not range-checked, and each request returns the same list entry.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
