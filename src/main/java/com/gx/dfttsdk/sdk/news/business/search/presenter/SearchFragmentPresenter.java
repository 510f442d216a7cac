/*
 * Drives the search input screen: hot keywords, search history and the jump to the result screen.
 * History lives in a LinkedList owned by the view and is saved to CacheUtils under one key. The
 * list is most recent first and holds no duplicates. search() reads the text box, records it and
 * starts SearchResultActivity. Between onStart and onStop the presenter listens on the event bus,
 * so keywords searched on the result screen are also added to history.
 */
package com.gx.dfttsdk.sdk.news.business.search.presenter;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.enumparams.HistoryItemType;
import com.gx.dfttsdk.sdk.news.business.search.api.SearchApi;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchFragment;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.common.utils.CacheUtils;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchHotWords;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class SearchFragmentPresenter extends BasePresenter<SearchFragment> implements ItemActionListener<HistoryItemType>{

    /**
     * Type value sent to the hot-word request.
     */
    private static final String NOW_TYPE = "now";

    /**
     * Last keyword searched or received by event; navigate() reads it for the intent extra.
     */
    private String searchContent;

    /**
     * 功能:启动的Activity类型
     */
    public static enum ActivityType {
        ACTIVITY_SEARCH,
    }

    /**
    * 功能:加载热门搜索关键词
    */
    public void loadHotWords(){
        // Hot words come from SearchApi with type "now"; an empty or null list leaves the view's
        // hot-word area unchanged.
        SearchApi.getInstance().loadHotWords(getView().getActivity(), NOW_TYPE, new SimpleCallback<DfttSearchHotWords, ArrayList<String>>() {
            @Override
            public void handleResponse(ArrayList<String> list, DfttSearchHotWords responseBean, @Nullable Response response) {
                if(!CollectionUtils.isNullOrEmpty(list)) {
                    getView().fillHotSearchKeyword(list);
                }
            }
        });
    }

    /**
     * 功能:加载搜索历史
     * 参数：[]
     * 返回值：void
     */
    public void loadHistory() {
        // The view's list is cleared and refilled in place, so the adapter bound to it sees the
        // cached history without a new list object.
        LinkedList<String> historyList = getView().getHistoryKeywordList();
        Object cache = CacheUtils.getCache(getView().getActivity(), "gxcoreframework_SEARCH_HISTORY");
        historyList.clear();
        if (!CollectionUtils.isNullOrEmpty(cache)) {
            // The cast relies on the cache holding the LinkedList that saveKeywordToHistory and
            // onItemAction store under this key.
            historyList.addAll((LinkedList<String>) cache);
        }
        getView().notifyHistoryList();
    }

    /**
     * 功能:清除搜索历史
     * 参数：[]
     * 返回值：void
     */
    public void clearHistory() {
        getView().getHistoryKeywordList().clear();
        // Storing null under the key leaves later loadHistory calls with nothing to add.
        CacheUtils.putCache(getView().getActivity(), "gxcoreframework_SEARCH_HISTORY", null);
        getView().notifyHistoryList();
    }

    /**
     * 功能:开始搜索
     * 参数：[]
     * 返回值：void
     */
    public void search() {
        // The keyword is always read back from the view, so onItemAction sets the text box before
        // calling here.
        searchContent = getView().getSearchContent();
        // Navigation happens only when the keyword was non-empty and got recorded.
        if (saveKeywordToHistory()) {
            navigate(ActivityType.ACTIVITY_SEARCH, searchContent);
        }
    }

    /**
     * 功能:保存关键词到历史
     * 返回值：关键词为空时返回false
     */
    private boolean saveKeywordToHistory() {
        // Returns false for a null or empty keyword and changes nothing. Otherwise the keyword
        // moves to the front. For example, history [b, a] with keyword "a" becomes [a, b], is
        // cached and redrawn, and the method returns true.
        boolean isDisplay = false;
        LinkedList<String> historyList = getView().getHistoryKeywordList();
        if (StringUtils.isEmpty(searchContent)) {
            isDisplay = false;
        } else {
            // Puts the keyword into the text box, which matters when it came from an event or a
            // history click.
            getView().setEtSearchData(searchContent);
            if (historyList.contains(searchContent)) {
                historyList.remove(searchContent);
            }
            historyList.addFirst(searchContent);
            CacheUtils.putCache(getView().getActivity(), "gxcoreframework_SEARCH_HISTORY", historyList);
            getView().notifyHistoryList();
            isDisplay = true;
        }
        return isDisplay;
    }


    /**
     * 功能: 统一页面跳转入口
     * 参数：[type, arg]
     */
    public void navigate(ActivityType type, Object arg) {
        // Only ACTIVITY_SEARCH is handled. The extra is taken from searchContent, not arg, so the
        // keyword must already be stored before this call.
        final Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_SEARCH:
                intent.setClass(getView().getActivity(), SearchResultActivity.class);
                intent.putExtra("SEARCH_INFO", searchContent);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 功能:历史列表的Item项点击
     * 参数：[position, type, object]
     */
    @Override
    public void onItemAction(int position, HistoryItemType type, Object object) {
        // A history click gives the keyword string as object; null or empty objects are ignored.
        if(!CollectionUtils.isNullOrEmpty(object)) {
            String keyword = (String) object;
            switch (type) {
                case SEARCH:
                    getView().setEtSearchData(keyword);
                    search();
                    break;
                case DELETE:
                    LinkedList<String> historyList = getView().getHistoryKeywordList();
                    // Removes the first matching entry, re-caches the list and redraws it without
                    // navigating.
                    historyList.remove(keyword);
                    CacheUtils.putCache(getView().getActivity(), "gxcoreframework_SEARCH_HISTORY", historyList);
                    getView().notifyHistoryList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功能:响应事件
     * 参数：[message]
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        // The result screen posts each keyword it searches. Saving it here keeps history current
        // with searches made there, and no navigation follows.
        switch (message.type) {
            case ACTIVITY_SEARCH_RESULT_KEYWORD:
                String searchKeyword = (String) message.data;
                if (!StringUtils.isEmpty(searchKeyword)) {
                    this.searchContent = searchKeyword;
                    saveKeywordToHistory();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Bus events reach this presenter only between onStart and onStop; the isRegistered checks
        // stop register and unregister from running twice.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onStart();
    }

    @Override
    protected boolean isViewDetached() {
        return super.isViewDetached();
    }

}
