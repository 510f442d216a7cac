/*
 * Pages through a fixed list of prebuilt views, each view serving as its own page key.
 * instantiateItem adds the view to the pager and destroyItem removes it again.
 */
package com.cyralin.weatherexpress.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SplashAdapter extends PagerAdapter {
    private ArrayList<View> views= new ArrayList<>();

    public SplashAdapter(ArrayList<View> views) {
        super();
        this.views=views;

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Null entries are skipped on removal.
        if(views.get(position) == null) return;
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws for a view that already has a parent, so the view is first removed from
        // the pager.
        if(views.get(position) != null && views.get(position).getParent() != null) {
            ((ViewPager) container).removeView(views.get(position));
        }
        ((ViewPager)container).addView(views.get(position));
        return views.get(position);
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is the view itself, so identity is enough.
        return arg0==arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
