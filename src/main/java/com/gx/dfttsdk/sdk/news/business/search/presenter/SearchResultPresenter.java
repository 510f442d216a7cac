/*
 * Runs the search result screen. It loads result pages through SearchApi, tracks paging in
 * NetPageIndex and shows an empty-state load view when no news remain. Every search posts its
 * keyword on the event bus so the input screen can add it to history. Item actions either toggle a
 * column tag's subscription in ColumnTagCache or open a news detail page. A tag change is
 * announced with CHANNEL_MODIFY and, 300 ms later, CHANNEL_MODIFY_SELECTED. Both events reuse the
 * shared eventMessage object, which is rewritten before each post.
 */
package com.gx.dfttsdk.sdk.news.business.search.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate.ExpansionListener;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentFactory;
import com.gx.dfttsdk.sdk.news.business.search.api.SearchApi;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchResult;

import java.util.LinkedList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class SearchResultPresenter extends BasePresenter<SearchResultActivity>
        implements ExpansionListener, ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> {

    /**
     * 功能: 启动的Activity类型
     */
    public static enum ActivityType {ACTIVITY_NEWS_DETAILS}

    /**
     * Sent as maintype with every search, so results are not filtered by main type.
     */
    public static final String EMPTY_KEYWORD = "";

    /** 分页索引 */
    private NetPageIndex pageIndex = new NetPageIndex();
    private long lastRequestTime = 0;
    /** 当前页面标题的高度 */
    private float titleHeight = 0;
    /** 记录操作的频道索引 */
    private int operateIndex = -1;
    private Handler handler;

    /**
     * 功能:初始化
     * 返回值：void
     */
    @Override
    protected void onCreate(@NonNull SearchResultActivity view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);
        // Title height is passed to the load view as an offset each time the empty state is shown.
        titleHeight = getView().getResources().getDimension(R.dimen.shdsn_activity_title_height);
    }

    /**
     * 功能:刷新列表
     * 返回值：void
     */
    public void refresh() {
        //显示刷新
        getView().setRefreshing(true);
    }

    /**
     * 功能:查找新闻
     * 参数：[refresh, loadMore, searchKeyword]
     */
    public void search(final boolean refresh, final boolean loadMore, String searchKeyword) {
        // An empty or null keyword does nothing: no loading view, no event and no request.
        if (!StringUtils.isEmpty(searchKeyword)) {
            if (refresh) {
                // A refresh restarts paging and shows loading; load-more keeps the current page
                // state.
                pageIndex.reset();
                getView().showLoading();
            }
            // The keyword is posted before the request, so it reaches history even if the request
            // fails.
            eventMessage.data = searchKeyword;
            eventMessage.type = EventEnum.ACTIVITY_SEARCH_RESULT_KEYWORD;
            eventBus.post(eventMessage);
            pageIndex.setLoadMore(loadMore);
            // The refresh flag goes on to SearchApi, which clears its cached cursors on refresh
            // and sends them back on load-more.
            SearchApi.getInstance().loadSearchResult(getView(), refresh, searchKeyword, EMPTY_KEYWORD, new SimpleCallback<DfttSearchResult, LinkedList<News>>() {
                @Override
                public void handleResponse(LinkedList<News> newsList, DfttSearchResult responseBean, @Nullable Response response) {
                    getView().getLoadView().hide();
                    // Merges the new page into the view's list through the page index, using the
                    // loadMore flag set above.
                    pageIndex.update(getView().getNewsList(), newsList);
                    // Paging is marked as finished when a response brings no news, and on error.
                    if (CollectionUtils.isNullOrEmpty(newsList)) {
                        pageIndex.setHasMore(false);
                    }
                    // The list is redrawn when new items arrived or on refresh, so a refresh that
                    // returns nothing still updates the display.
                    if (!CollectionUtils.isNullOrEmpty(newsList) || refresh) {
                        getView().refreshList();
                    }
                    // When the whole list is empty, the SEARCH_RESULT load view appears; its
                    // expansion action returns through onExpansion to handleViewExpansion.
                    if (CollectionUtils.isNullOrEmpty(getView().getNewsList())) {
                        getView().getLoadView().show(RequestViewExpansionEnum.SEARCH_RESULT, titleHeight);
                    }
                }

                @Override
                public void onError(String code, String desc, @Nullable Response response, @Nullable Exception error) {
                    // Unlike success, an error never redraws the list, so earlier pages stay as
                    // they are.
                    getView().getLoadView().hide();
                    pageIndex.setHasMore(false);
                    if (CollectionUtils.isNullOrEmpty(getView().getNewsList())) {
                        getView().getLoadView().show(RequestViewExpansionEnum.SEARCH_RESULT, titleHeight);
                    }
                }
            });
        }
    }

    /**
     * 功能:判断栏目标签是否已订阅
     * 参数：[tag]
     * 返回值：boolean
     */
    public boolean isTagSubscribed(ColumnTag tag) {
        ColumnTagCache cache = ColumnTagCache.getInstance(getView());
        // A tag counts as subscribed only if it is among the cache's up tags.
        return cache.containsTag(cache.getUpTags(), tag);
    }

    @Override
    public void onExpansion(Object eArg) {
        // The cast requires eArg to be a RequestViewExpansionEnum; any other type throws
        // ClassCastException.
        handleViewExpansion((RequestViewExpansionEnum) eArg);
    }

    /**
     * 功能: 统一ITEM点击事件
     * 参数：[position, nide, eArg]
     * 返回值：void
     */
    @Override
    public void onItemAction(int position, NewsItemDisplay.NewsItemDisplayEnum nide, Object eArg) {
        if (!CollectionUtils.isNullOrEmpty(nide)) {
            switch (nide) {
                case NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE:
                    if(!CollectionUtils.isNullOrEmpty(eArg)) {
                        // For subscribe clicks, eArg is the clicked News, and its column tag is
                        // toggled.
                        News news = eArg instanceof News ? (News) eArg : null;
                        //切换标签订阅状态
                        toggleTagSubscription(news.getColumnTag());
                    }
                    break;
                case NID_ACTIVITY_NEWS_DETAILS:
                    if(!CollectionUtils.isNullOrEmpty(eArg)) {
                        News news = eArg instanceof News ? (News) eArg : null;
                        // News with type id 8 open no detail page.
                        if (8 != news.getTypeId()) {
                            openNewsDetails(ActivityType.ACTIVITY_NEWS_DETAILS, news);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功能:切换标签订阅状态
     * 参数：[tag]
     */
    private void toggleTagSubscription(ColumnTag tag) {
        // Reset so a null tag leaves -1 and the delayed notice reports no stale index.
        operateIndex = -1;
        if(!CollectionUtils.isNullOrEmpty(tag)) {
            ColumnTagCache cache = ColumnTagCache.getInstance(getView());
            tag.setSubscribed(!tag.isSubscribed());
            if(tag.isSubscribed()){
                //订阅标签
                operateIndex = cache.addTag(tag);
            }else{
                //取消订阅标签
                operateIndex = cache.removeSearchKey(tag);
            }
            if (-1 == operateIndex) {
                DebugLog.info("operateIndex>>" + operateIndex);
                tag.setSubscribed(!tag.isSubscribed());
            } else {
                //刷新列表
                getView().refreshList();
                //重新从缓存获取已订阅的标签
                LinkedList<ColumnTag> upTags = cache.getUpTags();
                DebugLog.info(upTags);
                //通知频道列表更新已订阅标签列表
                eventMessage.type = EventEnum.CHANNEL_MODIFY;
                eventMessage.data = upTags;
                eventBus.post(eventMessage);
                //延迟通知选中操作的标签索引
                handler = getView().getHandler();
                // The runnable reads operateIndex and eventMessage when it runs, 300 ms later, not
                // when it is posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventMessage.type = EventEnum.CHANNEL_MODIFY_SELECTED;
                        eventMessage.data = operateIndex;
                        eventBus.post(eventMessage);
                    }
                }, 300);
                DebugLog.info("operateIndex>>" + operateIndex);
            }
        }
    }

    /**
     * 功能: 处理显示
     * 参数：[expansion]
     */
    public void handleViewExpansion(RequestViewExpansionEnum expansion) {
        if(!CollectionUtils.isNullOrEmpty(expansion)){
            DebugLog.debug(expansion);
            switch (expansion) {
                case SEARCH_RESULT:
                    // Retrying from the empty-state view hands control back to the activity's
                    // onRefresh.
                    getView().onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功能:打开相关页面
     * 参数：[type, arg]
     */
    public void openNewsDetails(ActivityType type, Object arg) {
        final Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_NEWS_DETAILS:
                News news = ((News) arg);
                if ( !CollectionUtils.isNullOrEmpty(news) ) {
                    DebugLog.debug(news);
                    // The factory fills the new intent for the news item, and the activity starts
                    // only when it returns a non-empty result.
                    Intent detailIntent = NewsIntentFactory.buildDetailIntent(getView(), intent, news, StringUtils.EMPTY, false);
                    if (!CollectionUtils.isNullOrEmpty(detailIntent)) {
                        startActivity(detailIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isViewDetached() {
        return super.isViewDetached();
    }

}
