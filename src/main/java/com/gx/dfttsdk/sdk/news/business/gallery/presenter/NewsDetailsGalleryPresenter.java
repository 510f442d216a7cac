/*
 * Runs the picture-article detail screen. bind sets the header height, takes the activity's
 * Handler and starts parsePictures. That method downloads the article page on a background thread
 * with Jsoup, collects each figure section's image url and caption, then posts
 * MSG_PICTURES_LOADED. handleMessage hides the header, resets comments and calls loadPictures,
 * which requests related galleries and shows the parsed pictures whether that request succeeds or
 * fails. The rest serves the more-actions menu, image saving, the comment panel and statistics,
 * including restarting the periodic view report on resume.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.comment.presenter.NewsCommentManager;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.gallery.data.GalleryRepository;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.common.converter.ImageSaver;
import com.gx.dfttsdk.sdk.news.common.widget.ActionSheet;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsDetailsGalleryPresenter extends BasePresenter<NewsDetailsGalleryActivity> implements ExpansionDelegate.ExpansionListener, ItemActionListener<NewsDetailsGalleryPresenter.GalleryMoreType> {
    /**
     * Sent by parsePictures and matched in handleMessage; the two uses must stay equal for loading
     * to continue.
     */
    public static final int MSG_PICTURES_LOADED = 1000;
    public static final int PAGE_SIZE = 6;

    private Handler handler;
    private News news;
    /**
     * parsePictures appends to pics, picUrls and picCaptions for every section that has an image.
     */
    private ArrayList<Pic> pics = new ArrayList<>();
    private ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> picCaptions = new ArrayList<>();
    /**
     * Read from resources in onCreate and applied in bind, so bind must run after onCreate.
     */
    private float headerHeight = 0;
    private NewsCommentManager commentManager = new NewsCommentManager();
    private Document document;
    /**
     * Set after the first view report; after that, reportNewsView only restarts the periodic
     * report, and onResume restarts it.
     */
    private boolean logged = false;

    @Override
    public void onExpansion(Object payload) {
        onRequestViewExpansion((RequestViewExpansionEnum) payload);
    }

    @Override
    protected void onCreate(@NonNull NewsDetailsGalleryActivity view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);
        headerHeight = getView().getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
    }

    /**
     * 更多操作对应的执行方法
     *
     * @param position   数据的位置
     * @param e          更多操作类型
     * @param actionData 需要处理的对象。
     */
    @Override
    public void onItemAction(int position, GalleryMoreType e, Object actionData) {
        Intent intent = new Intent();
        // A null type returns here, because switching on a null enum would throw
        // NullPointerException.
        if (CollectionUtils.isEmpty(e)) {
            return;
        }
        switch (e) {
            case GALLERY_INFO:
                if (!CollectionUtils.isEmpty(actionData)) {
                    // The current gallery's periodic report stops before the next gallery screen
                    // opens.
                    NewsStatistics.shutdownScheduler();
                    News newsGallery = (News) actionData;
                    intent.setClass(getView(), NewsDetailsGalleryActivity.class);
                    /*添加统计相关代码*/
                    StatisticsLog statisticsLog = newsGallery.getStatisticsLog();
                    // Position 0 is logged as index 1; the current screen's news is attached to
                    // the clicked gallery's log through setNews.
                    statisticsLog.setIndex(position + 1);
                    statisticsLog.setType(1);
                    statisticsLog.setNews(getView().getNews());
                    intent.putExtra("NEWS_INFO", newsGallery);
                    startActivity(intent);
                }
                break;
            case SAVE_PIC:
                if (!CollectionUtils.isEmpty(actionData)) {
                    showSaveDialog((String) actionData, position);
                }
                break;
            case CHANGE_SAVE_STATUS:
                if (!CollectionUtils.isEmpty(actionData)) {
                    // actionData must be a Boolean here; it is unboxed and the same flag goes to
                    // every pic and to the save-all control.
                    boolean isSaved = (boolean) actionData;
                    for (Pic pic : pics) {
                        pic.setSaved(isSaved);
                    }
                    getView().updatePics(pics);
                    getView().setSaveAllEnabled(isSaved);
                }
                break;
        }
    }

    private void showSaveDialog(final String url, final int position) {
        if (!StringUtils.isEmpty(url)) {
            // The action-sheet theme is set on the activity before the sheet is built.
            getView().setTheme(R.style.ActionSheetStyleiOS7);
            final String[] items = {getView().getString(R.string.shdsn_gallery_save)};
            ActionSheet.create(getView(), getView().getSupportFragmentManager())
                    .setCancelTitle(getView().getString(R.string.dftt_gallery_cancle))
                    .setItems(items)
                    .setCancelable(true)
                    .setListener(new ActionSheet.OnActionListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                        }

                        @Override
                        public void onItemClick(ActionSheet actionSheet, int index) {
                            // Only item 0, the save entry, has an action; any other index passes
                            // through the switch without effect.
                            if (index >= 0 && index <= items.length) {
                                switch (index) {
                                    case 0:
                                        ImageSaver.saveImage(getView(), url);
                                        break;
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    private void loadPictures() {
        // A null columnTag is passed, so the converter gets no channel for the related News. Both
        // branches show the parsed pictures; only success also sets the related news.
        GalleryRepository.getInstance().fetchPicturesByType(getView(), null, news.getType(), news.getUrl(), PAGE_SIZE, new SimpleCallback<ArrayList<DfttPictureInfo>, LinkedList<News>>() {
            @Override
            public void handleResponse(LinkedList<News> data, ArrayList<DfttPictureInfo> payload, Response nativeResponse) {
                getView().setRelatedNews(data);
                getView().showPictures(pics, picUrls, picCaptions);
            }

            @Override
            public void onError(String errorCode, String errorDescription, Response nativeResponse, Exception nativerException) {
                getView().showPictures(pics, picUrls, picCaptions);
            }
        });
    }

    public void bind(final News news) {
        getView().getHeaderView().setHeight(headerHeight);
        // The handler must be stored before the parse thread starts, since that thread reports
        // completion through it.
        handler = getView().getHandler();
        this.news = news;
        parsePictures(this.news);
    }

    private void parsePictures(final News news) {
        picUrls.clear();
        // Jsoup fetches the page with blocking network I/O, so the work runs off the calling
        // thread; every call creates a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    document = Jsoup.connect(news.getUrl()).get();
                    // Only figure elements with class section count. In each, the first img with
                    // data-src gives the url and the first figcaption.txt-wrap gives the caption;
                    // a section with an image but no caption adds its url with caption "".
                    Elements sections = document.select("figure.section");
                    for (Element section : sections) {
                        Element img = section.select("img[data-src]").first();
                        Element caption = section.select("figcaption.txt-wrap").first();
                        // A section with no such image adds nothing to any of the three lists.
                        if (img == null) {
                            continue;
                        }
                        String imageUrl = img.attr("data-src");
                        String description = caption == null ? "" : caption.text();
                        picUrls.add(imageUrl);
                        picCaptions.add(description);
                        Pic pic = new Pic();
                        pic.setUrl(imageUrl);
                        pic.setCaption(description);
                        pics.add(pic);
                    }
                } catch (IOException e) {
                }
                // The message is sent even after an IOException, so the screen goes on with
                // whatever was parsed before the failure, possibly nothing.
                handler.sendEmptyMessage(MSG_PICTURES_LOADED);
            }
        });
    }

    /**
     * 图集解析完成后的处理
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PICTURES_LOADED:

                // At this point parsing has ended: the header is hidden and comments are reset
                // before related galleries are requested.
                getView().getHeaderView().dismiss();
                commentManager.reset();
                DebugLog.d("handleMessage");
                loadPictures();
                break;

        }
    }


    /*图集的统计展示*/
    public void reportNewsView(News news) {
        // Nothing is reported when the news has no statistics log.
        if (!CollectionUtils.isEmpty(news.getStatisticsLog())) {
            // The one-off news log goes out only on the first call; the periodic report starts on
            // every call.
            if (!logged) {
                NewsStatistics.reportNewsLog(getView(), news);
            }
            NewsStatistics.startPeriodicReport(getView(), news);
            logged = true;
        }
    }

    /* Presenter 销毁时停止统计*/
    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        NewsStatistics.shutdownScheduler();
    }

    /*activity 回到前台时，若已统计过则重新开始统计*/
    @Override
    public void onResume() {
        super.onResume();
        if (logged) {
            // Any running scheduler is stopped before reportNewsView starts a new one; since
            // logged is already true, only the periodic report restarts.
            NewsStatistics.shutdownScheduler();
            reportNewsView(getView().getNews());
        }
    }

    public void onRequestViewExpansion(RequestViewExpansionEnum expansion) {
        if (CollectionUtils.isEmpty(expansion)) {
            return;
        }
    }

    public void showComments(FragmentManager fragmentManager, CommentBottomView view) {
        commentManager.open(fragmentManager, NewsCommentManager.CommentTypeEnum.GALLERY, "", getView().getNews());
        commentManager.bind(getView(), view, R.id.fl_news_comment, R.id.fl_news_only_comment);
    }

    public void setCommentVisible(boolean isClose) {
        commentManager.setOpen(isClose);
    }

    public boolean isCommentBlocked() {
        return CollectionUtils.isEmpty(commentManager) || !commentManager.isOpen();
    }

    /**
     * 向左或者向右滑动图集，进行滑动的统计
     *
     * @param oldPositon 滑动前的位置
     * @param positon    滑动后的位置
     */
    public void reportSwipe(int oldPositon, int positon) {
        if (positon != oldPositon) {
            // A larger new position counts as moving forward: 2 to 3 sends rightGallery with
            // 30002, 3 to 2 sends leftGallery with 30001, and equal positions send nothing.
            String resId = positon > oldPositon ? "30002" : "30001";
            String name = positon > oldPositon ? "rightGallery" : "leftGallery";
            NewsStatistics.sendShortEvent(getView(), name, resId, "detail");
        }
    }

    /**
     * 给图集详情设置返回的统计
     */
    public void reportBackClick() {
        NewsStatistics.sendShortEvent(getView(), "clickbackGallery", "30005", "detail");
    }

    /**
     * 给图集详情设置点击图集的统计
     */
    public void reportClick() {
        NewsStatistics.sendShortEvent(getView(), "clickGallery", "30003", "detail");
    }

    /**
     * 给图集图片设置长按点击的统计
     */
    public void reportLongPress() {
        NewsStatistics.sendShortEvent(getView(), "longpressGallery", "30004", "detail");
    }

    public enum GalleryMoreType {SAVE_PIC, CHANGE_SAVE_STATUS, GALLERY_INFO}
}
