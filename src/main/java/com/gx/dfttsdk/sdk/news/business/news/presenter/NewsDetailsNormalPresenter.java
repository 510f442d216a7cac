/*
 * Shows one news article by fetching its page with Jsoup on a background thread, stripping scripts
 * and some elements, collecting image URLs, and then loading the cleaned HTML into the WebView.
 * The chain runs loadNews, then parseContent, then a MESSAGE_CONTENT_READY message, handleMessage
 * and setupWebView. When the page first finishes, onPageLoaded makes images clickable and requests
 * ads. The ad callback then loads comments and related news. The presenter also opens image
 * previews and linked details, reports ad exposure and reading statistics, and forwards lifecycle
 * and event-bus events to the comment manager.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.AdWrapper;
import com.gx.dfttsdk.sdk.news.business.video.VideoManager;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsExposureManager;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsRequestManager;
import com.gx.dfttsdk.sdk.news.business.comment.presenter.NewsCommentManager;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsNormalActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.gx.dfttsdk.sdk.news.common.widget.share.ShareView;
import com.gx.dfttsdk.sdk.news.common.widget.gallerypreview.ImagePreviewActivity;
import com.gx.dfttsdk.sdk.news.common.widget.ninegridview.ImageInfo;
import com.gx.dfttsdk.sdk.news.global.NewsConstants;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as an ExpansionDelegate listener too; expansion callbacks are routed to onExpansionChanged.
 */
public class NewsDetailsNormalPresenter extends BasePresenter<NewsDetailsNormalActivity> implements ExpansionDelegate.ExpansionListener {
    /**
     * The "what" value parseContent posts when the background fetch ends, whether or not it
     * succeeded.
     */
    public static final int MESSAGE_CONTENT_READY = 1000;
    /**
     * Taken from the view in loadNews before parseContent starts, because the background task
     * posts to it.
     */
    private Handler handler;
    /**
     * Holds the ads shown in the detail page; loadAds clears it before each request so results do
     * not pile up.
     */
    private LinkedList<News> newsList = new LinkedList<>();
    /**
     * Filled on the parse thread in page order; handleItemClick uses it to build the gallery and
     * pick its start index.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Guards onPageLoaded so script injection and the ad request happen at most once, although up
     * to three WebView callbacks can trigger it.
     */
    private boolean pageFinished = false;

    private ShareView shareView;
    /**
     * Read from a dimension resource in onCreate and used as the loading view's top offset.
     */
    private float addHeight = 0.0f;

    private String pageUrl = "";
    private News news;
    /**
     * True between onResume and onPause/onDestroy; ad impressions from the event bus are reported
     * only while it is true.
     */
    private boolean visible = true;
    /**
     * Set after the first statistics report so that later calls only restart the periodic report.
     */
    private boolean detailsRecorded = false;

    private NewsCommentManager commentManager = new NewsCommentManager();
    private WebView webView;
    /**
     * The cleaned Jsoup document, written by the parse thread and read by setupWebView after the
     * ready message.
     */
    private Document document;

    @Override
    public void onExpansion(Object object) {
        // The object must be a RequestViewExpansionEnum or the cast throws ClassCastException.
        onExpansionChanged((RequestViewExpansionEnum) object);
    }

    @Override
    protected void onCreate(@NonNull NewsDetailsNormalActivity view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);
        addHeight = getView().getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
    }

    public void createShareView() {
        // The share mode is passed as a string by concatenating it with the empty string.
        shareView = new ShareView(getView(), ShareUtils.getShareMode() + "");
        shareView.setShareListener(new ShareView.ShareListener() {
            @Override
            public void onShare(String inputUrl) {
                ShareUtils.share(inputUrl, context, eventBus);
                // Re-applies the WebView text zoom after sharing.
                NewsWebHelper.applyTextZoom(getView().getWebView());
            }
        });
    }

    public void recordNewsShown(News news) {
        // Does nothing when the news has no statistics log. Otherwise it sends the one-time log on
        // the first call and starts the periodic report on every call.
        if (!CollectionUtils.isEmpty(news.getStatisticsLog())) {
            if (!detailsRecorded) {
                NewsStatistics.reportNewsLog(getView(), news);
            }
            NewsStatistics.startPeriodicReport(getView(), news);
            detailsRecorded = true;
        }
    }

    /**
     * 加载广告
     */
    public void loadAds() {
        // Clearing first means the onError path shows an empty ad list.
        newsList.clear();
        AdsRequestManager.getInstance().requestAds(this, getView(), AdsRequestManager.AdsRequestType.NORMAL_DETAIL, null, news.getType(), news.getUrl(),
                "", new AdsRequestManager.AdsRequestListener() {
                    @Override
                    public void onSuccess(ArrayList<News> newsList, ArrayList<News> generalList, String requestTag, String infoUrl, String oglPgn, AdsRequestManager.AdsRequestType adsRequestType) {
                        // Each ad's statistics log is linked to the article being read, and its
                        // column tag is dropped before the ad is added to the shown list.
                        if (!CollectionUtils.isEmpty(newsList)) {
                            for (News tempNews : newsList) {
                                StatisticsLog statisticsLog = tempNews.getStatisticsLog();
                                statisticsLog.setParentNews(news);
                                tempNews.setColumnTag(null);
                                tempNews.setStatisticsLog(statisticsLog);
                            }
                            NewsDetailsNormalPresenter.this.newsList.addAll(newsList);
                        }
                        getView().showAds(NewsDetailsNormalPresenter.this.newsList);
                        loadRelatedNews();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        DebugLog.d("code>>" + code + "\t msg>>" + msg);
                        // In this callback newsList resolves to the field, which was just cleared,
                        // so the view is told there are no ads; related news still loads.
                        getView().showAds(newsList);
                        loadRelatedNews();
                    }
                });
    }

    public void handleItemClick(ActivityType activityType, Object obj, String pageUrl) {
        Intent intent = new Intent();
        switch (activityType) {
            case ACTIVITY_PHOTO: {//大图
                // Both the collected URLs and the clicked URL must be present, otherwise no
                // preview opens.
                if (CollectionUtils.isEmpty(imageUrls)) break;

                if (CollectionUtils.isEmpty(obj)) break;
                String imageUrl = (String) obj;
                ArrayList<ImageInfo> mFileNames = new ArrayList<>();
                int startPosition = 0;
                // Every collected URL goes into the gallery, and startPosition ends at the last
                // match. For example, with [a, b, a] and a click on a, the start is 2; with no
                // match it stays 0.
                for (int i = 0; i < imageUrls.size(); i++) {
                    String incomingImageUrl = imageUrls.get(i);
                    if (StringUtils.equals(imageUrl, incomingImageUrl)) {
                        startPosition = i;
                    }
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setBigImageUrl(incomingImageUrl);
                    imageInfo.setThumbnailUrl(incomingImageUrl);
                    mFileNames.add(imageInfo);
                }
                intent.setClass(getView(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_INFO", mFileNames);
                bundle.putInt("CURRENT_ITEM", startPosition);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case ACTIVITY_NEWS_DETAILS: {//新闻
                // Unlike the ads case, this branch does not check obj for emptiness before casting
                // and using it.
                News news = (News) obj;
                StatisticsLog statisticsLog = news.getStatisticsLog();
                statisticsLog.setParentNews(getView().getNews());
                Intent tempIntent = NewsIntentFactory.buildDetailIntent(getView(), intent, news, pageUrl, true);
                // The factory may return an empty intent, in which case nothing starts.
                if (!CollectionUtils.isEmpty(tempIntent)) {
                    startActivity(tempIntent);
                }
                break;
            }
            case ACTIVITY_ADS: {//广告
                if (CollectionUtils.isEmpty(obj)) {
                    break;
                }
                News news = (News) obj;

                StatisticsLog statisticsLog = news.getStatisticsLog();
                statisticsLog.setParentNews(getView().getNews());
                news.setStatisticsLog(statisticsLog);
                Intent tempIntent = NewsIntentFactory.buildDetailIntent(getView(), intent, news, pageUrl, true);
                if (!CollectionUtils.isEmpty(tempIntent)) {
                    startActivity(tempIntent);
                }
                break;
            }
            default:
                break;
        }
    }

    private void loadRelatedNews() {
        // Runs only after the ad request completes, so comments and related news are requested
        // after the ads are handled. Errors from the related-news load are ignored.
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.requestComments();
        }

        NewsListLoader.getInstance6().loadNewsByUrl(getView(), null, news.getType(), news.getUrl(), new SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>>() {
            @Override
            public void handleResponse(LinkedList<News> resultObject, ArrayList<DfttNewsInfo> dfttNewsInfoArrayList, @Nullable Response okHttpResponse) {
                getView().showRelatedNews(resultObject);
            }

            @Override
            public void onError(String errorCode, String errorMsg, @Nullable Response okHttpResponse, @Nullable Exception cause) {

            }
        });
    }

    /**
     * Reports exposure for ad views that have become visible within the given rect.
     */
    public void checkAdsVisibility(Rect cursor, CopyOnWriteArrayList<AdWrapper> adsList) {
        // Returns early on an empty rect or list. The CopyOnWriteArrayList is iterated over a
        // snapshot, so other threads can change it during the loop.
        if (CollectionUtils.isEmpty(cursor) || CollectionUtils.isEmpty(adsList)) {
            return;
        }
        for (AdWrapper adWrapper : adsList) {
            View imageView = adWrapper.getView();
            if (CollectionUtils.isEmpty(imageView) || adWrapper.isShown()) {
                continue;
            }
            // getLocalVisibleRect overwrites cursor with this view's visible area, so the rect
            // acts as a reusable output buffer rather than a fixed bound.
            if (imageView.getLocalVisibleRect(cursor)) {
                // The ad is marked shown before exposure is reported, so each wrapper is reported
                // at most once.
                adWrapper.setShown(true);
                // 广告已经展示
                AdsExposureManager.getInstance().reportExposure(adWrapper.getAd());
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.onEventMainThread(event);
        }

        // The comment manager sees every event first; the presenter then handles font size
        // changes, ad impressions and the news-info finished flag.
        switch (event.type) {
            case CONFIG_FONT_SIZE_CHANGE:
                NewsWebHelper.applyTextZoom(getView().getWebView());
                break;
            case AD_LIST_SHOW:
                Object object = event.data;
                // Impressions are counted only while the page is visible and the event carries a
                // News.
                if (!CollectionUtils.isEmpty(object) && visible) {
                    News news = (News) object;
                    NewsStatistics.reportAdsImpression(getContext(), news);
                }
                break;
            case ACTIVITY_NEWS_INFO_FINISH:
                getView().setNewsInfoFinished(true);
                break;
        }
    }

    @Override
    public void onResume() {
        visible = true;
        // The check stops a second registration when onResume repeats.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // The scheduler is stopped and restarted for the view's current news. Because
        // detailsRecorded is already true, only the periodic report restarts.
        if (detailsRecorded) {
            NewsStatistics.shutdownScheduler();
            recordNewsShown(getView().getNews());
        }
        NewsWebHelper.applyTextZoom(getView().getWebView());
        super.onResume();
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
        // Stops periodic reporting while the page is hidden; onResume restarts it.
        NewsStatistics.shutdownScheduler();
    }

    @Override
    public void onDestroy() {
        visible = false;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroy();
    }

    /**
     * The handler, WebView and news must be stored before parseContent, whose background task
     * reads them.
     */
    public void loadNews(WebView webView, News news, String pageUrl) {
        getView().getLoadingView().setTopOffset(addHeight);
        handler = getView().getHandler();
        this.webView = webView;
        this.news = news;
        this.pageUrl = pageUrl;
        parseContent(this.news);
        // Starts loading the original URL at once; setupWebView later replaces it with the cleaned
        // HTML.
        webView.loadUrl(this.news.getUrl());
    }

    public void setupWebView() {
        // Needs both the parsed document and the WebView; after a failed fetch document stays
        // empty and the original page is left in place.
        if (CollectionUtils.isEmpty(document)) {
            return;
        }
        if (CollectionUtils.isEmpty(webView)) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The JS bridge and both clients are attached only on API 17 and above, so onPageLoaded
        // and the image bridge depend on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new ImageJsInterface(), "imagelistener");
            webView.setWebViewClient(new DetailWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The article URL is used as the base so relative links and images in the cleaned HTML
        // resolve against it.
        webView.loadDataWithBaseURL(news.getUrl(), document.toString(), "text/html", "utf-8", null);
    }

    private void parseContent(News news) {
        imageUrls.clear();
        // Runs on a newly created single-thread executor. imageUrls is cleared on the caller's
        // thread before the task appends to it.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    document = Jsoup.connect(news.getUrl()).get();
                    document.select("script").remove();
                    document.select("#news_check").remove();
                    document.select("div[class^=pswp]").remove();
                    // get all images
                    Elements elements = document.select("img[src]");
                    Element element = null;
                    for (int i = 0; i < elements.size(); i++) {
                        element = elements.get(i);
                        // get image address
                        String realUrl = element.attr("src");
                        imageUrls.add(realUrl);
                    }
                    if (!CollectionUtils.isEmpty(commentManager)) {
                        commentManager.setNewsContent(document.select("div[id=content]").html());
                    }
                } catch (IOException e) {
                }
                // Sent after an IOException as well, so the loading view is always hidden.
                handler.sendEmptyMessage(MESSAGE_CONTENT_READY);
            }
        });
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Loads the cleaned page and hides the loading view once parsing has ended.
            case MESSAGE_CONTENT_READY:
                setupWebView();
                getView().getLoadingView().hide();
                break;

            default:
                break;
        }
    }

    /**
     * Gives every img currently in the page a click handler that calls openImage on the bridge
     * registered as "imagelistener". Images added later get no handler.
     */
    private void injectImageClickScript() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistener.openImage(this.src);" +
                "      }  " +
                "}" +
                "})()");
    }

    private void onPageLoaded() {
        // The first completion injects the click script and requests ads; later calls only keep
        // the flag set.
        if (!pageFinished) {
            injectImageClickScript();
            DebugLog.e("onPageFinished");
            loadAds();
        }

        pageFinished = true;
    }

    public void onExpansionChanged(RequestViewExpansionEnum rveEnum) {
        if (CollectionUtils.isEmpty(rveEnum)) {
            return;
        }
    }

    public void onCommentVisibilityChanged(boolean visible) {
        // Showing comments marks the news info as finished; hiding them releases the shared video
        // player.
        if (visible) {
            getView().setNewsInfoFinished(true);
        } else {
            VideoManager.getInstance().release();
        }
    }

    public void initComments(FragmentManager manager, CommentBottomView commentBottomView) {
        // Must run before the requestComments, refresh and setVisible calls are useful, since it
        // supplies the comment key, news and container ids.
        commentManager.init(manager, NewsCommentManager.CommentTypeEnum.NEWS, getView().getCommentKey(), getView().getNews());
        commentManager.bindViews(getView(), commentBottomView, R.id.fl_news_comment, R.id.fl_news_only_comment);
        commentManager.setCommentActionListener(new NewsCommentManager.CommentActionListener() {
            @Override
            public void onOpen() {
                getView().onCommentOpen();
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onClose() {
                getView().onCommentClose();
            }
        });
    }

    public void setCommentVisible(boolean visible) {
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.setVisible(visible);
        }
    }

    public void refreshComments() {
        if (!CollectionUtils.isEmpty(commentManager)) {
            commentManager.refresh();
        }
    }

    public boolean canExitPage() {
        // Leaving the page is blocked only while a comment manager exists and its panel is
        // expanded.
        return CollectionUtils.isEmpty(commentManager) || !commentManager.isExpanded();
    }

    public void trackBackClick() {
        // Each track method sends one short statistics event with a fixed name, code and "detail"
        // page tag.
        NewsStatistics.sendShortEvent(getView(), "clickbackDetail", "20006", "detail");
    }

    public void trackClick() {
        NewsStatistics.sendShortEvent(getView(), "clickDetail", "20003", "detail");
    }

    public void trackLongPress() {
        NewsStatistics.sendShortEvent(getView(), "longpressDetail", "20005", "detail");
    }

    /**
     * preview big image
     */
    public class ImageJsInterface {
        /**
         * WebView calls this from its own thread, not the UI thread, when an injected image
         * handler fires.
         */
        @JavascriptInterface
        public void openImage(String imageUrl) {
            NewsStatistics.sendShortEvent(getView(), "clickDetailImage", "20004", "detail");
            handleItemClick(ActivityType.ACTIVITY_PHOTO, imageUrl, pageUrl);
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Completion is also reported by onPageFinished; the pageFinished flag makes the
            // duplicate harmless.
            if (newProgress == 100) {
                onPageLoaded();
                DebugLog.d("newProgress>>" + newProgress);
            }
        }
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.d("shouldOverrideUrlLoading>>" + url);
            boolean result = false;
            // Lowercasing makes the suffix checks case-insensitive. The download URL is passed on
            // as given.
            String urlParam = StringUtils.lowerCase(url);
            // Links ending in an image suffix are consumed and never navigated to. APK links are
            // handed to the downloader using the original URL, and all other URLs fall back to the
            // default behavior.
            if (StringUtils.endsWithAny(urlParam, NewsConstants.IMAGE_SUFFIXES)) {
                result = true;
            } else if (StringUtils.endsWithAny(urlParam, NewsConstants.APK_SUFFIXES)) {
                NewsIntentFactory.downloadFile(getView(), getView().getNews().getSource(), url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both finishing and failing lead to onPageLoaded, so ads and related news still load
            // when the page errors.
            onPageLoaded();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onPageLoaded();
        }

    }

    /**
     * Selects the branch in handleItemClick: image preview, linked news detail, or ad detail.
     */
    public enum ActivityType {
        ACTIVITY_PHOTO,// 大图
        ACTIVITY_NEWS_DETAILS,// 新闻
        ACTIVITY_ADS,// 广告
    }
}
