/*
 * Serves pages from a replaceable list of fragments through FragmentPagerAdapter. setFragments
 * swaps the list and raises a generation counter. getItemId packs that counter into each page's
 * id, so the fragment manager tags from before the swap no longer match and the new fragments are
 * used. getItemPosition makes the pager drop and rebuild every page on each notifyDataSetChanged.
 */
package com.cyralin.weatherexpress.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    /**
     * Incremented by each setFragments call; it is the high half of every item id.
     */
    private int generation = 0;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateFragment(container, position);
    }

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    /**
     * Keeps the given list itself, so later changes to it change getCount and getItem.
     */
    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * Bumping generation before notifying gives every position a new item id, and so a new
     * fragment tag.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        generation++;
        notifyDataSetChanged();
    }

    public ArrayList<Fragment> getFragments() {
        return this.fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes the pager destroy and re-instantiate all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Generation goes in the upper 32 bits and position in the lower. For example, generation
        // 1 and position 2 give 4294967296 + 2 = 4294967298.
        return ((long) generation << 32) | position;
    }

    /**
     * super reuses a fragment already held by the manager under this item id's tag. getItem is
     * consulted only when no such fragment exists.
     */
    public Fragment instantiateFragment(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
