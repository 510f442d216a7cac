/*
 * Presenter for the news list fragment that has no channel bar. For a clicked item it either opens
 * a news detail screen or refreshes the list. It also re-renders on font-size changes, reports ad
 * impressions and sends click statistics. Event bus registration lasts from onResume to onDestroy,
 * while isFragmentShow is true only from onResume until onPause or onDestroy unless
 * setFragmentShow changes it. AD_LIST_SHOW impressions are reported only while that flag is true.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Intent;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsWithoutChannelFragment;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;

import java.util.LinkedList;

public class NewsWithoutChannelFragmentPresenter extends BasePresenter<NewsWithoutChannelFragment> implements BaseFragment.ExpansionHandler {

    /**
     * 打开界面类型
     */
    public enum ActivityType {
        /**
         * 新闻资讯详情
         */
        ACTIVITY_NEWS_DETAILS
    }

    /**
     * Read by the AD_LIST_SHOW case to decide whether an ad impression is reported.
     */
    private boolean isFragmentShow = false;

    /**
     * 打开新界面
     * @param type
     * @param object
     */
    public void openNewsDetails(ActivityType type, Object object) {
        Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_NEWS_DETAILS: {
                News news = (News) object;
                if (!CollectionUtils.isEmpty(news)) {
                    /*
                     * 如果跳转类型为刷新列表，则执行刷新列表操作
                     */
                    if (NewsLinkUIEnum.REFRESH_LIST == news.getLinkUIType() && 7 == news.getLinkType()) {
                        // The refresh happens only when the link UI type is REFRESH_LIST and the
                        // link type is 7; no detail screen opens in that case.
                        getView().onRefresh();
                    } else {
                        // The request type comes from the view's news type rather than from a
                        // caller argument; an empty intent starts nothing.
                        Intent targetIntent = NewsIntentFactory.buildDetailIntent(getView().getActivity(), intent, news, getView().getNewsType(), false);
                        if (!CollectionUtils.isEmpty(targetIntent)) {
                            startActivity(targetIntent);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case CONFIG_FONT_SIZE_CHANGE: {
                // Font-size changes redraw the existing items through notifyDataSetChanged,
                // without reloading them.
                getView().notifyDataSetChanged();
            }
            break;
            case AD_LIST_SHOW: {
                DebugLog.debug("isFragmentShow>>" + isFragmentShow);
                // An impression is reported only for non-empty data while isFragmentShow is true.
                Object object = message.data;
                // 仅上报屏幕token里显示出来的广告
                if (!CollectionUtils.isEmpty(object) && isFragmentShow) {
                    News news = (News) object;
                    DebugLog.logNews(news);
                    //进行广告上报逻辑
                    NewsStatistics.reportAdsImpression(getHostActivity(), news);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        isFragmentShow = false;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The flag is set true on each resume, before the presenter registers with the bus.
        isFragmentShow = true;
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isFragmentShow = false;
        super.onPause();
    }

    @Override
    public void handleViewExpansion(RequestViewExpansionEnum viewExpansion) {
        if (!CollectionUtils.isEmpty(viewExpansion)) {
            DebugLog.log(viewExpansion);
            // Only the LIST retry refreshes; every other expansion value, COLUMN included, is
            // ignored.
            switch (viewExpansion) {
                case LIST: {
                    getView().onRefresh();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置界面是否已经显示
     * @param isFragmentShow
     */
    public void setFragmentShow(boolean isFragmentShow) {
        // onResume and onPause overwrite the value set here.
        this.isFragmentShow = isFragmentShow;
    }

    /**
     * 目录点击事件
     * @param columnTagList
     * @param position
     */
    public void trackColumnClick(LinkedList<ColumnTag> columnTagList, int position) {
        // Position 0 sends the literal string null as the previous column, and position 3 sends
        // element 2's id. An out-of-range position throws from LinkedList.get.
        String lastColumnId = "null";
        if (position > 0) {
            lastColumnId = columnTagList.get(position - 1).getId();
        }
        ColumnTag columnTag = columnTagList.get(position);
        NewsStatistics.sendEvent(getView().getActivity(), lastColumnId, columnTag.getId(), columnTag.getId(),
                "null", "null", "null", "null", "null", "0", "null");
    }

    /**
     * 标题点击发送统计
     * @param column
     */
    public void trackTitleClick(ColumnTag column) {
        // Nothing is sent for an empty column.
        if (!CollectionUtils.isEmpty(column)) {
            NewsStatistics.sendShortEvent(getView().getActivity(), "clickListTitle", "10004", "news");
        }
    }

}
