/*
 * Tracks paging for one news list and merges loaded pages into the caller's list. A load starts
 * with setRefresh, and the request is built from getPageIndex, getStartKey and getPageSize. The
 * result goes to appendPage or mergeNewsList, which clear the loading flag and advance the
 * counters. After a refresh, mergeNewsList records the size of the page it put on top, and
 * markRefreshPosition later uses that size to place the refresh row. The list is owned by the
 * caller; this object only changes its contents.
 */
package com.gx.dfttsdk.sdk.news.bean.temp;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.global.NewsConstants;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of one list: which page to ask for next, how many items it holds, and whether the
 * current load is a refresh (new items go on top) or a load-more (they go at the end).
 */
public class NetPageIndex {
    /**
     * linkType of the "refresh here" row left where the new items of a refresh end.
     */
    public static final int LINK_TYPE_REFRESH = 7;
    private static final String REFRESH_HERE = "上次看到这里，点击刷新";

    /**
     * Pages taken in so far; a load-more asks for the next one, e.g. after two pages it requests
     * page 3.
     */
    private int loadedPages = 0;
    /**
     * Size of the page a refresh put on top, its ads included.
     */
    private int refreshedCount = 0;
    /**
     * News taken in so far, used as the load-more start key. mergeNewsList leaves its inserted ads
     * out of this count; appendPage counts every entry of the page.
     */
    private int itemCount = 0;
    private boolean refresh = true;
    private boolean loading = false;
    private boolean firstLoad = true;
    private boolean loadMore = false;
    private boolean hasMore = true;

    public void reset() {
        // refreshedCount is left as it is by a reset.
        loadedPages = 0;
        itemCount = 0;
        refresh = true;
        loading = false;
        firstLoad = true;
        loadMore = false;
        hasMore = true;
    }

    /**
     * Starts a load: a refresh asks for page 1, a load-more for the page after the last one.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
        // Marks a load as running, so needRefresh stays false until appendPage or mergeNewsList
        // clears the flag.
        this.loading = true;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getPageIndex() {
        // A refresh always asks for page 1; otherwise loadedPages 2 gives page 3.
        return refresh ? 1 : loadedPages + 1;
    }

    /**
     * Number of items already listed, sent as "idx".
     */
    public int getStartKey() {
        // A refresh starts at 0. A load-more sends the count so far, e.g. 37 after pages of 20 and
        // 17 news.
        return refresh ? 0 : itemCount;
    }

    public int getPageSize() {
        return NewsConstants.DEFAULT_SIZE;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean hasData() {
        return itemCount > 0;
    }

    /**
     * True while nothing has been loaded nor is loading.
     */
    public boolean needRefresh() {
        return itemCount == 0 && !loading;
    }

    /**
     * Adds a loaded page: a refresh replaces the list, a load-more appends to it. null only ends
     * the load.
     */
    public void appendPage(List<News> list, List<News> page) {
        // Cleared first, so even a null page ends the load.
        loading = false;
        if (page == null) {
            return;
        }
        // A refresh replaces everything, so the counters restart before this page is counted.
        if (refresh) {
            list.clear();
            loadedPages = 0;
            itemCount = 0;
        }
        // Numbered before loadedPages is raised, so the number matches the page that was
        // requested.
        numberPage(page);
        list.addAll(page);
        loadedPages++;
        itemCount += page.size();
    }

    public void update(List<News> list, List<News> page) {
        // Same as appendPage.
        appendPage(list, page);
    }

    /**
     * Adds a loaded page of a news feed with its ads placed at their slots: a refresh puts the
     * page on top of the list, a load-more at its end. null items only end the load.
     */
    public void mergeNewsList(List<News> list, List<News> items, List<News> ads) {
        loading = false;
        if (items == null) {
            return;
        }
        // Copied, so ads can be inserted without changing the caller's items list.
        List<News> page = new ArrayList<>(items);
        // Numbered before the ads go in, so statistics places run over news only, from 1 to
        // items.size().
        numberPage(page);
        if (ads != null) {
            for (News ad : ads) {
                StatisticsLog log = ad.getStatisticsLog();
                // An ad without a log, or whose adIndex is not a number, goes to the end. For
                // example, adIndex "3" on a 10-entry page puts the ad at index 3, ahead of the
                // fourth news.
                int slot = log == null ? page.size() : NumberUtils.toInt(log.getAdIndex(), page.size());
                // Clamped to 0..size so that a negative or too large slot cannot throw; slot 25 on
                // a 12-entry page appends. Ads go in list order, so a later slot counts the
                // earlier ads already inserted.
                page.add(Math.max(0, Math.min(slot, page.size())), ad);
            }
        }
        if (refresh) {
            // Unlike appendPage, a refresh keeps the older entries and puts the new page above
            // them.
            list.addAll(0, page);
            // Includes the ads; markRefreshPosition uses it as the lowest position for the refresh
            // row.
            refreshedCount = page.size();
            // A refresh counts at least one page, but repeated refreshes add no more.
            loadedPages = Math.max(loadedPages, 1);
        } else {
            list.addAll(page);
            loadedPages++;
        }
        // Only news count toward the start key, not the inserted ads.
        itemCount += items.size();
    }

    /**
     * After a refresh that added new items above older ones, leaves one "refresh here" row where
     * they end (after newCount items, or after the whole refreshed page with its ads when that is
     * longer); an earlier row is removed.
     */
    public void markRefreshPosition(List<News> list, int newCount, boolean isRefresh, long refreshTime) {
        // Nothing happens after a load-more, so an existing row stays where it is.
        if (!isRefresh) {
            return;
        }
        // Earlier rows are collected first and removed in one step, so the list is not changed
        // while it is being iterated.
        List<News> markers = new ArrayList<>();
        for (News news : list) {
            if (news.getLinkType() == LINK_TYPE_REFRESH) {
                markers.add(news);
            }
        }
        list.removeAll(markers);
        // For example, 8 new news on a refreshed page of 10 entries with its ads gives 10, so the
        // row lands after those 10 entries.
        newCount = Math.max(newCount, refreshedCount);
        // No row is added when nothing new came, when the list holds nothing older below the new
        // entries, or when refreshTime is not positive. The size check also keeps newCount a valid
        // insert index.
        if (newCount > 0 && list.size() > newCount && refreshTime > 0) {
            News marker = new News();
            marker.setTitle(REFRESH_HERE);
            marker.setLinkUi(NewsLinkUIEnum.REFRESH_LIST);
            marker.setLinkType(LINK_TYPE_REFRESH);
            list.add(newCount, marker);
        }
    }

    /**
     * Gives each news of the page its page number and 1-based place for the statistics.
     */
    private void numberPage(List<News> page) {
        // Read once. For a load-more this is loadedPages + 1, taken before loadedPages is raised.
        int pageNum = getPageIndex();
        for (int i = 0; i < page.size(); i++) {
            StatisticsLog log = page.get(i).getStatisticsLog();
            // A news without a log is skipped but still takes up a place in the numbering.
            if (log != null) {
                log.setPageNum(pageNum);
                log.setIndex(i + 1);
            }
        }
    }

    @Override
    public String toString() {
        return "NetPageIndex{loadedPages=" + loadedPages + ", itemCount=" + itemCount + ", refresh=" + refresh
                + ", loading=" + loading + ", firstLoad=" + firstLoad + ", loadMore=" + loadMore
                + ", hasMore=" + hasMore + "}";
    }
}
