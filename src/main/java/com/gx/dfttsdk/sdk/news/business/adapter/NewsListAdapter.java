/*
 * Feeds a news ListView from a caller-owned List<News>. getItemViewType picks one of nine row
 * types from the item's fields. getView passes that type, the item, the screen width and the item
 * action listener to a NewsItemBinder, which builds or reuses the row. setInChannelPage only
 * forwards a flag to that binder. Because the type count is fixed at 9, every type returned has to
 * stay within 0..8 for ListView recycling.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemBinder;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;

import java.util.List;

/**
 * Adapter of the news lists. Each item gets the row type of NewsItemBinder that fits it; the
 * item id is its position in the list.
 */
public class NewsListAdapter extends BaseAdapter {
    /**
     * Must be one more than the highest type getItemViewType returns, since ListView keeps
     * recycled views per type.
     */
    private static final int VIEW_TYPE_COUNT = 9;

    private final Context context;
    private final List<News> newsList;
    private final NewsItemBinder binder = new NewsItemBinder();
    /**
     * May be null, and is then passed to the binder as null.
     */
    private ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> itemActionListener;

    public NewsListAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    /**
     * Whether ads shown in this list report their display; on unless switched off.
     */
    public void setInChannelPage(boolean inChannelPage) {
        binder.setAdShowEnabled(inChannelPage);
    }

    public void setItemActionListener(ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> itemActionListener) {
        this.itemActionListener = itemActionListener;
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
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * 8 search head row, 5 ad, 7 topic group heading, 4 H5 page, 2 video, 6 gallery, 3 three
     * pictures, 1 one picture, 0 text.
     */
    @Override
    public int getItemViewType(int position) {
        News news = getItem(position);
        // Checked first, so a typeId 8 item is the search head row whatever its link or image
        // mode.
        if (news.getTypeId() == 8) {
            return 8;
        }
        NewsLinkUIEnum link = news.getLinkUIEnum();
        if (link == NewsLinkUIEnum.AD) {
            return 5;
        }
        // An item with no URL but a topic name becomes a heading. This test comes after the ad
        // check, so an ad never becomes a heading.
        if (news.getUrl() == null && news.getTopicName() != null) {
            return 7;
        }
        if (link == NewsLinkUIEnum.H5) {
            return 4;
        }
        // Image mode decides the remaining cases. For example, mode 5 gives the video row 2, and
        // any mode not listed, 0 included, gives the text row 0.
        switch (news.getImageMode()) {
            case 4:
            case 5:
                return 2;
            case 6:
                return 6;
            case 2:
                return 3;
            case 1:
            case 3:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType is called again, so the binder gets the same type the ListView used when
        // choosing convertView.
        return binder.getView(context, ScreenUtils.getScreenWidth(context), -1, -1, null,
                getItemViewType(position), getItem(position), convertView, parent, itemActionListener,
                null, null, null, null, null, null, null, null, null);
    }
}
