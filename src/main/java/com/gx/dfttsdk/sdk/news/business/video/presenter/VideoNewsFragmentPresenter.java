/*
 * Presenter for the video news fragment. It sends statistics for tag swipes, tag clicks, back,
 * list click and long press, and it acts on row actions from the list. Row actions arrive through
 * onItemAction, which opens the detail page through openActivity, shares, or sets the screen
 * orientation of the host activity. handleViewExpansion retries after an error page, either by
 * reloading columns with loadColumns or by refreshing the current page. The active flag decides
 * whether ad impressions that arrive as AD_LIST_SHOW events on the EventBus are reported. onStart
 * sets it, and onPause and onStop clear it.
 */
package com.gx.dfttsdk.sdk.news.business.video.presenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.VideoGenericEnum;
import com.gx.dfttsdk.sdk.news.business.channel.util.ChannelUtils;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentFactory;
import com.gx.dfttsdk.sdk.news.business.share.DfttShareUtils;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.business.video.service.VideoColumnService;
import com.gx.dfttsdk.sdk.news.business.video.ui.VideoNewsFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

public class VideoNewsFragmentPresenter extends
        BasePresenter<VideoNewsFragment> implements
        BaseFragment.ExpansionHandler, ItemActionListener<VideoGenericEnum> {

    public enum ActivityType {
        // 视频详情
        ACTIVITY_VIDEO_DETAILS
    }

    /**
     * True from onStart until the next onPause or onStop, or as set through setActive. In this
     * class only onStart and setActive make it true. onEventMainThread reports ad impressions only
     * while it is true.
     */
    private boolean active = false;

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Reports a swipe between column tags. The swipe direction picks the event pair, and the label
     * is the name of the tag being left. Example: lastPosition 1 and position 3 send
     * rightVideoList with 40002 and the name at index 1. Equal positions send nothing. Both
     * positions index columnTagList.
     */
    public void reportTagSwipe(LinkedList<ColumnTag> columnTagList, int lastPosition, int position) {
        if (position == lastPosition) {
            return;
        }
        String gotoEvent = "";
        String leaveEvent = "";
        if (position > lastPosition) {
            leaveEvent = "40002";
            gotoEvent = "rightVideoList";
        } else {
            leaveEvent = "40001";
            gotoEvent = "leftVideoList";
        }
        VideoNewsFragment view = getView();
        NewsStatistics.sendShortEvent(view.getActivity(), gotoEvent,
                leaveEvent, columnTagList.get(lastPosition).getName());
    }

    public void reportBackClick() {
        VideoNewsFragment view = getView();
        NewsStatistics.sendShortEvent(view.getActivity(), "clickbackVideoList",
                "40005", "video");
    }

    /**
     * Sends a page event for the tapped tag. The previous tag's name is the last page, the tapped
     * tag's name is both page and column, and the other fields are fixed strings. Position 0 has
     * no previous tag, so lastPageId stays the string null. Position 2 uses the name at index 1.
     */
    public void reportTagClick(LinkedList<ColumnTag> columnTagList, int position) {
        String lastPageId = "null";
        if (position > 0) {
            ColumnTag columnTagLast = columnTagList.get(position - 1);
            lastPageId = columnTagLast.getName();
        }
        ColumnTag columnTag = columnTagList.get(position);
        String pageId = columnTag.getName();
        String columns = columnTag.getName();
        String infoId = "null";
        String streamId = "null";
        String picType = "null";
        String sources = "null";
        String resources = "0";
        String infoType = "null";
        VideoNewsFragment view = getView();
        NewsStatistics.sendEvent(view.getActivity(), lastPageId, pageId,
                columns, infoId, streamId, picType, sources, infoType,
                resources, infoType);
    }

    public void reportListClick() {
        VideoNewsFragment view = getView();
        NewsStatistics.sendShortEvent(view.getActivity(), "clickVideoList",
                "40003", "video");
    }

    public void reportLongPress() {
        VideoNewsFragment view = getView();
        NewsStatistics.sendShortEvent(view.getActivity(), "longpressVideoList",
                "40004", "video");
    }

    /**
     * Called to recover from an error page. COLUMN reloads the column list, LIST refreshes the
     * fragment's current page, and a request that CollectionUtils reports as null or empty does
     * nothing.
     */
    @Override
    public void handleViewExpansion(RequestViewExpansionEnum requestViewExpansionEnum) {
        if (!CollectionUtils.isNullOrEmpty(requestViewExpansionEnum)) {
            switch (requestViewExpansionEnum) {
                case COLUMN:
                    loadColumns();
                    break;
                case LIST:
                    getView().getCurrentPage().onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches row actions from the list binder. item must match the action: a News for
     * VIDEO_DETAILS and VIDEO_SHARE, and a Boolean for ORIENTATION_CHANGED, since each case casts
     * it. Nothing happens when CollectionUtils reports item or the action as null or empty.
     */
    @Override
    public void onItemAction(int position, VideoGenericEnum videoGenericEnum,
                             Object item) {
        if (CollectionUtils.isNullOrEmpty(item) || CollectionUtils.isNullOrEmpty(videoGenericEnum)) {
            return;
        }
        News news;
        switch (videoGenericEnum) {
            case VIDEO_DETAILS:
                news = (News) item;
                openActivity(
                        VideoNewsFragmentPresenter.ActivityType.ACTIVITY_VIDEO_DETAILS,
                        news);
                break;
            case VIDEO_SHARE:
                news = (News) item;
                if (!CollectionUtils.isNullOrEmpty(news)) {
                    DfttShareUtils dfttShareUtils = new DfttShareUtils(getHostActivity());
                    dfttShareUtils.share(news);
                }
                break;
            // The Boolean comes from the player's full-screen button. True requests portrait and
            // false requests landscape on the host activity.
            case ORIENTATION_CHANGED:
                if ((Boolean) item) {
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开Activity
     *
     * @param type
     */
    public void openActivity(final ActivityType type, final Object params) {
        // The empty Intent is given to NewsIntentFactory as a base. The intent it returns is built
        // from the news and the fragment's current column. The activity starts only when that
        // returned intent is not null or empty.
        Intent intent = new Intent();
        Intent newIntent = null;
        News news;
        switch (type) {
            // 视频详情
            case ACTIVITY_VIDEO_DETAILS:
                news = (News) params;
                if (!CollectionUtils.isNullOrEmpty(news)) {
                    newIntent = NewsIntentFactory.buildDetailIntent(getView().getActivity(),
                            intent, news, getView().getCurrentColumn(), false);
                    if (!CollectionUtils.isNullOrEmpty(newIntent)) {
                        startActivity(newIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载类别
     */
    public void loadColumns() {
        // Requests the video columns, and the callback reports back to the view. A failure and an
        // empty filtered list both show the COLUMN error page, whose retry comes back through
        // handleViewExpansion.
        VideoColumnService.getInstance().requestColumns(getHostActivity(), new SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>>() {
            @Override
            public void handleResponse(LinkedList<ColumnTag> columnTags, ArrayList<DfttColumn> dfttColumns, @Nullable Response response) {
                // The error page is dismissed first and shown again if filtering leaves no
                // columns. Even then the list is passed to the view and initCvp runs, so every
                // success rebuilds the view from the filtered list.
                getView().dismissErrorPage();
                // ChannelUtils.filterColumns fills this fresh list from columnTags.
                LinkedList<ColumnTag> columnTagList = new LinkedList<>();
                ChannelUtils.filterColumns(columnTags, columnTagList);
                if (CollectionUtils.isNullOrEmpty(columnTagList)) {
                    getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
                }
                getView().setColumnList(columnTagList);
                getView().initCvp();
            }

            @Override
            public void onError(String url, String data, @Nullable Response response, @Nullable Exception e) {
                getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
            }
        });
    }

    /**
     * Handles only AD_LIST_SHOW. The binder posts it with the ad News each time an ad row is
     * bound. The impression is reported only while active, so ad rows bound while this presenter
     * is paused or stopped are not counted.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case AD_LIST_SHOW:
                Object item = event.data;
                if (!CollectionUtils.isNullOrEmpty(item)) {
                    if (active) {
                        News news = (News) item;
                        DebugLog.log(news);
                        NewsStatistics.reportAdsImpression(getHostActivity(), news);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears active and unregisters from the EventBus before the base class stops. The
     * isRegistered checks here and in onStart keep the calls from running twice, and EventBus
     * rejects a second register of the same subscriber.
     */
    @Override
    public void onStop() {
        active = false;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // Paired with onStop, so AD_LIST_SHOW events reach this presenter only between start and
        // stop.
        active = true;
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onStart();
    }

    /**
     * Pause clears active but keeps the EventBus registration. Ad events still arrive but are
     * ignored until onStart or setActive sets active again.
     */
    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }
}
