/*
 * Feeds a picture channel list from a List<News> it holds by reference, so the owner's changes
 * show once it notifies the adapter. Every row is built by a NewsItemBinder as the gallery row
 * type, at the screen width, with no item action listener and the remaining binder arguments null.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemBinder;

import java.util.List;

/**
 * Adapter of the picture channel lists: every item is a gallery row with its cover and picture
 * count. The item id is its position.
 */
public class GalleryAdapter2 extends BaseAdapter {
    /**
     * Row type passed to NewsItemBinder; NewsListAdapter returns the same value for image mode 6.
     */
    private static final int GALLERY_TYPE = 6;

    private final Activity activity;
    private final List<News> newsList;
    private final NewsItemBinder binder = new NewsItemBinder();

    public GalleryAdapter2(Activity activity, List<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The screen width is read again for every row.
        return binder.getView(activity, ScreenUtils.getScreenWidth(activity), -1, -1, null,
                GALLERY_TYPE, getItem(position), convertView, parent, null,
                null, null, null, null, null, null, null, null, null);
    }
}
