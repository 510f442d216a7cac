/*
 * Drives the gallery list screen. loadColumns fetches the channels through GalleryRepository,
 * filters them with ChannelUtils and hands the result to the GalleryFragment, which then sets up
 * its pager. The COLUMN error page is shown when the call fails or when filtering leaves no
 * channels. Retries from the error page return through handleViewExpansion, which refreshes the
 * visible page or repeats loadColumns. The presenter also opens the detail screen for a tapped
 * picture news and sends channel-click and title-click statistics.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.content.Intent;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.channel.util.ChannelUtils;
import com.gx.dfttsdk.sdk.news.business.gallery.data.GalleryRepository;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.GalleryFragment;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentFactory;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

public class GalleryFragmentPresenter extends BasePresenter<GalleryFragment> implements BaseFragment.ExpansionHandler {
    private boolean pendingRefresh = false;

    /*启动活动时响应*/
    public void handleActivity(ActivityType activityType, Object payload, String title) {
        // This empty intent is only the base handed to NewsIntentFactory; the intent that is
        // started is the one the factory returns.
        Intent intent = new Intent();
        switch (activityType) {
            case ACTIVITY_NEWS_GALLERY_DETAILS:
                // For this activity type the payload must be a News, since any other object makes
                // the cast throw ClassCastException.
                News news = (News) payload; //映射bean
                if (!CollectionUtils.isEmpty(news)) {
                    // news类型转换
                    Intent newIntent = NewsIntentFactory.buildDetailIntent(getView().getActivity(), intent, news, title, false);
                    if (!CollectionUtils.isEmpty(newIntent)) {
                        startActivity(newIntent);
                    }
                }
                break;
        }
    }

    /**
     * 加载频道列表，并初始化CVP
     */
    public void loadColumns() {
        GalleryRepository.getInstance()
                .fetchColumns(
                        getActivity(),
                        new SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>>() {
                            @Override
                            public void handleResponse(LinkedList<ColumnTag> data, ArrayList<DfttColumn> payload, Response nativeResponse) {
                                // The error page is hidden first and may be shown again just below
                                // if filtering leaves nothing.
                                getView().dismissErrorPage();
                                LinkedList<ColumnTag> columnTags = new LinkedList<>();
                                ChannelUtils.filterColumns(data, columnTags);
                                // With an empty filtered list the error page is shown, yet
                                // setColumnList and initCvp still run with that empty list.
                                if (CollectionUtils.isEmpty(columnTags)) {
                                    getView().showErrorPage(RequestViewExpansionEnum.COLUMN, Float.valueOf(0));
                                }
                                getView().setColumnList(columnTags);
                                getView().initCvp();
                            }

                            @Override
                            public void onError(String errorCode, String errorDescription, Response nativeResponse, Exception nativerException) {
                                getView().showErrorPage(RequestViewExpansionEnum.COLUMN, Float.valueOf(0));
                            }
                        }
                );

    }

    /*根据扩展的类型刷新当前列表或重新加载频道*/
    @Override
    public void handleViewExpansion(RequestViewExpansionEnum expansion) {
        if (CollectionUtils.isEmpty(expansion)) {
            return;
        }
        switch (expansion) {
            case LIST:
                // LIST refreshes only the page now shown, COLUMN reloads the whole channel list,
                // and any other value does nothing.
                getView().getCurrentPage().onRefresh();
                break;
            case COLUMN:
                loadColumns();
                break;
        }
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * 统计相关方法 - 频道点击以及频道点击效果
     */
    public void reportColumnClick(LinkedList<ColumnTag> data, int currentItem) {
        // For the first channel the source is the literal "null"; otherwise it is the id at
        // currentItem - 1, so currentItem 2 reports channel 1's id as the source.
        String actionSource = "null";
        if (currentItem > 0) {
            actionSource = data.get(currentItem - 1).getId();
        }
        // currentItem must be a valid index into data, or get throws.
        ColumnTag newsGalleryColumnTag = data.get(currentItem);
        NewsStatistics.sendEvent(getView().getActivity(), actionSource, newsGalleryColumnTag.getId(), newsGalleryColumnTag.getId(), "null", "null", "null", "null", "null", "0", "null");
    }

    /**
     * 点击图集标题产生统计
     */
    public void reportTitleClick(ColumnTag newsGalleryColumnTag) {
        // The tag only gates the call; the event itself carries fixed values, not the tag's id.
        if (!CollectionUtils.isEmpty(newsGalleryColumnTag)) {
            NewsStatistics.sendShortEvent(getView().getActivity(), "clickListTitle", "10004", "pic");
        }
    }

    public enum ActivityType {ACTIVITY_NEWS_GALLERY_DETAILS}//负责从图片新闻列表跳转至详情页面
}
