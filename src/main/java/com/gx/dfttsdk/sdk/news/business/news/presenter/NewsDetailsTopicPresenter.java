/*
 * Presenter for the topic news detail screen. It loads a topic's JSON by URL, drives the view's
 * progress and error pages, wires up comments and sharing, and opens detail screens for items in
 * the topic. loadTopic clears the comment manager, shows a progress page, and hands results to the
 * view only through the callback's onEvent. A failure shows an error page tagged
 * NEWS_DETAILS_NORMAL, the one value handleViewExpansion answers with showContent. Event bus
 * registration spans onResume to onDestroy, and each bus message goes to the comment manager
 * before the font-size, comment-count and finish cases are handled here.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate.ExpansionListener;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;
import com.gx.dfttsdk.news.core_framework.utils.StringUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.comment.presenter.NewsCommentManager;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.manager.ActivityStackManager;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsTopicActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.converter.NewsConverter;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.gx.dfttsdk.sdk.news.common.widget.share.ShareView;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsTopicInfo;

import java.util.LinkedList;

import okhttp3.Response;

/**
 * The comment manager is created with the presenter and reused across loads; loadTopic clears it
 * and bindComments configures it with the view's topic and news ids.
 */
public class NewsDetailsTopicPresenter extends BasePresenter<NewsDetailsTopicActivity> implements ExpansionListener {
    /**
     * 评论管理
     */
    private NewsCommentManager commentManager = new NewsCommentManager();
    /**
     * 分享
     */
    private ShareView shareView;
    /**
     * 状态显示底部的偏移
     */
    private float offsetPx;

    public enum ActivityType {
        /**
         * 新闻资讯详情
         */
        ACTIVITY_TOPICNEWS_DETAILS
    }

    /**
     * The cast assumes data is a RequestViewExpansionEnum; any other type throws
     * ClassCastException before handleViewExpansion runs.
     */
    @Override
    public void onExpansion(Object data) {
        handleViewExpansion((RequestViewExpansionEnum) data);
    }

    @Override
    protected void onCreate(@NonNull NewsDetailsTopicActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // offsetPx holds 50dp in pixels, set once here, and is passed to both the progress page
        // and the error page so the two are shown with the same offset.
        offsetPx = DensityUtils.dp2px(DFTTSdkNews.getInstance().getContext(), 50.0F);
    }

    @Override
    public void onResume() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The statistics scheduler is stopped whenever the screen pauses, after the base class has
        // handled the pause.
        NewsStatistics.shutdownScheduler();
    }

    @Override
    public void onDestroy() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        // The message is forwarded first, so the comment manager sees every message, including the
        // types that are also handled below.
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.onEventMainThread(message);
        }

        switch (message.type) {
            case CONFIG_FONT_SIZE_CHANGE: {
                getView().updateFontSize();
            }
            break;
            case COMMENT_NOTIFY_REVNUM: {
                // The data is unboxed as an Integer; a null or non-Integer payload throws at this
                // cast.
                int number = (int) message.data;
                getView().updateCommentCount(number);
            }
            break;
            case ACTIVITY_NEWS_INFO_FINISH: {
                getView().finish();
            }
            break;
            default:
                break;
        }
    }

    public void handleViewExpansion(RequestViewExpansionEnum expansionEnum) {
        // Only NEWS_DETAILS_NORMAL leads to showContent; every other value does nothing.
        if (!CollectionUtils.isEmpty(expansionEnum)) {
            switch (expansionEnum) {
                case NEWS_DETAILS_NORMAL: {
                    getView().showContent();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化分享视图
     */
    public void initShareView() {
        shareView = new ShareView(getView(), ShareUtils.getShareId() + "");
        shareView.setShareListener(new ShareView.ShareListener() {
            @Override
            public void onShare(String shareMedia) {
                ShareUtils.share(shareMedia, context, eventBus);
            }
        });
    }

    /**
     * 加载专题
     *
     * @param news
     * @param host
     */
    public void loadTopic(News news, String host) {
        // When news is empty nothing happens, not even the progress page.
        if (!CollectionUtils.isEmpty(news)) {
            // The URL is the fixed prefix, then the converted and encoded doc id, then .json, so
            // each doc id maps to one JSON file.
            String newsType = NewsConverter.convert(news.getDocId());
            String newsId = StringUtils.encode(newsType);
            String url = "https://mini.example/sharefolder/mtheme_json/" + newsId + ".json";
            // The manager is cleared before the new load, so comments from a previously loaded
            // topic are not kept.
            if (!CollectionUtils.isEmpty(commentManager)) {
                commentManager.clear();
            }
            getView().getPageView().showProgressPage(offsetPx);

            NewsListLoader.getInstance6().loadTopicNews(getHostActivity(), url, new SimpleCallback<DfttNewsTopicInfo, LinkedList<News>>() {
                @Override
                public void handleResponse(LinkedList<News> newsList, DfttNewsTopicInfo dfttNewsTopicInfo, @Nullable Response response) {
                    // This path only dismisses the progress and error pages; the topic content is
                    // shown from onEvent.
                    getView().getPageView().hideProgressPage();

                    getView().getPageView().hideErrorPage();
                }

                @Override
                public void onEvent(Object... arg) {
                    getView().getPageView().hideProgressPage();

                    getView().getPageView().hideErrorPage();

                    // Expects at least two arguments: the topic News at index 0 and its item list
                    // at index 1. With fewer arguments, or with either one empty, the pages are
                    // hidden but nothing is shown.
                    if (!CollectionUtils.isEmpty(arg)) {
                        if (arg.length >= 2) {
                            News news = (News) arg[0];
                            LinkedList<News> newsList = (LinkedList<News>) arg[1];
                            if (!CollectionUtils.isEmpty(news) && !CollectionUtils.isEmpty(newsList)) {
                                getView().showTopicNews(news, newsList);
                            }
                        }
                    }
                }

                @Override
                public void onError(String error, String info, @Nullable Response response, @Nullable Exception e) {
                    getView().getPageView().hideProgressPage();

                    // The error page is tagged NEWS_DETAILS_NORMAL, the value that
                    // handleViewExpansion maps to showContent.
                    getView().getPageView().showErrorPage(RequestViewExpansionEnum.NEWS_DETAILS_NORMAL, offsetPx);
                }
            });
        }
    }

    /**
     * 返回操作
     *
     * @param isLoadingPage
     */
    public void handleBack(boolean isLoadingPage) {
        //如果是加载页面，直接关闭此Activity，否则走正常返回逻辑
        if (isLoadingPage) {
            getView().finish();
        } else {
            ActivityStackManager.getInstance().back();
        }
    }

    /**
     * 返回按钮点击行为
     */
    public void trackBackClick() {
        NewsStatistics.sendShortEvent(getView(), "clickbackDetail", "20006", "detail");
    }

    /**
     * 打开新界面
     *
     * @param type
     * @param object
     * @param requestType
     */
    public void openTopicDetail(ActivityType type, Object object, String requestType) {
        Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_TOPICNEWS_DETAILS: {
                News news = (News) object;
                if (!CollectionUtils.isEmpty(news)) {
                    // The intent is built from the activity with the last flag set to true, where
                    // the list presenters pass false; an empty result starts nothing.
                    Intent targetIntent = NewsIntentFactory.buildDetailIntent(getView(), intent, news, requestType, true);
                    if (!CollectionUtils.isEmpty(targetIntent)) {
                        startActivity(targetIntent);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 绑定评论
     *
     * @param fragmentManager
     * @param commentView
     */
    public void bindComments(FragmentManager fragmentManager, CommentBottomView commentView) {
        // init runs before bindView and before the listener is set. It gives the manager the TOPIC
        // type and the view's topic and news ids, and the two layout ids are then handed on as the
        // comment containers.
        commentManager.init(fragmentManager, NewsCommentManager.CommentTypeEnum.TOPIC,
                getView().getTopicId(), getView().getNewsId());
        commentManager.bindView(getView(), commentView, Integer.valueOf(R.id.fl_news_comment), Integer.valueOf(R.id.fl_news_only_comment));
        commentManager.setCommentLayout(getView().getCommentView());
        // Only onShowComments does anything, asking the view to show the comments; open and close
        // are ignored.
        commentManager.setCommentListener(new NewsCommentManager.CommentListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onShowComments() {
                getView().showComments();
            }
        });
    }

    /**
     * 设置评论是否显示
     *
     * @param isShown
     */
    public void setCommentShown(boolean isShown) {
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.setShown(isShown);
        }
    }

    /**
     * 关闭评论内容
     */
    public void closeComments() {
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.close();
        }
    }

    /**
     * 评论是否隐藏
     */
    public boolean isCommentHidden() {
        // Comments count as hidden either when there is no usable manager or when the manager
        // reports that it is not shown.
        return CollectionUtils.isEmpty(commentManager) || !commentManager.isShown();
    }
}
