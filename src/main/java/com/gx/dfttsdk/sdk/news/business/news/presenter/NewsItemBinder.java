/*
 * Binds one News item into a list row, either creating the row view or reusing a recycled one, and
 * chooses the row holder from an integer type code. Each holder is stored as its view's tag so a
 * recycled view brings its holder back. The arguments of each getView call are copied into fields,
 * so they reflect only the latest row bound. The image and label switches set through the setters
 * persist across calls. After binding, an ad row posts a one-time "shown" event on the default
 * EventBus, reusing a single EventMessage instance.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * 信息流数据适配器
 */
public class NewsItemBinder {

    /**
     * Listener from the most recent getView call. Of all the holders, only the top-stick holder
     * receives it.
     */
    private ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> displayEnum;
    /**
     * 控件宽度
     */
    private int itemWidth;
    private Context context;
    /**
     * 高宽占比
     */
    private float widthRatio, heightRatio;
    /**
     * 图片修饰者
     */
    private DisplayImageOptions imageOptions;
    /**
     * Row type code from the latest call. 0 is news set, 1 normal, 2 video, 3 image, 4 H5, 5 ads,
     * 6 gallery, 7 topic and 8 top-stick.
     */
    private int itemType;
    /**
     * The same instance is reused for every post. notifyAdShow overwrites its type and data each
     * time, so a subscriber that keeps the object will see those later values.
     */
    protected EventMessage commonBase = EventMessage.getInstance();
    protected EventBus eventBus = EventBus.getDefault();

    /**
     * All three switches default to true and apply to every getView call made after they are
     * changed.
     */
    private boolean adShowEnabled = true;//是否统计广告的显示
    /**
     * 是否显示图片
     */
    private boolean showImage = true;
    /**
     * 是否显示label
     */
    private boolean showLabel = true;

    /**
     * Convenience overload for lists without a top-stick row.
     */
    public View getView(Context context,
                        final int itemWidth, float widthRatio, float heightRatio,
                        DisplayImageOptions imageOptions, int type, News news, View convertView, ViewGroup
                                parent,
                        ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> listener,
                        NewsItemDisplay.NewsSetHolder newsSetHolder, NewsItemDisplay.NormalHolder normalHolder, NewsItemDisplay.VideoHolder videoHolder,
                        NewsItemDisplay.ImageHolder imageHolder, NewsItemDisplay.GalleryHolder galleryHolder, NewsItemDisplay.H5Holder
                                h5Holder, NewsItemDisplay
                                .AdsHolder adsHolder, NewsItemDisplay.TopicHolder holderTopic) {
        // The null fills the topStickHolder slot of the full overload.
        return getView(context,
                itemWidth, widthRatio, heightRatio,
                imageOptions, type, news, convertView, parent,
                listener, null, newsSetHolder, normalHolder, videoHolder,
                imageHolder, galleryHolder, h5Holder, adsHolder, holderTopic);
    }

    /**
     * 页面绑定数据
     *
     * @param itemWidth     itemwidth
     * @param widthRatio  宽高占比
     * @param options       图片修饰者
     * @param type          布局类型
     * @param news          数据bean
     * @param convertView   视图控件
     * @param parent        适配器父布局
     */
    public View getView(Context context,
                        final int itemWidth, float widthRatio, float heightRatio,
                        DisplayImageOptions options, int type, News news, View convertView, ViewGroup parent,
                        ItemActionListener<NewsItemDisplay.NewsItemDisplayEnum> displayEnum,
                        NewsItemDisplay.TopStickHolder topStickHolder, NewsItemDisplay.NewsSetHolder newsSetHolder,
                        NewsItemDisplay.NormalHolder normalHolder, NewsItemDisplay.VideoHolder videoHolder,
                        NewsItemDisplay.ImageHolder imageHolder, NewsItemDisplay.GalleryHolder galleryHolder, NewsItemDisplay
                                .H5Holder
                                h5Holder, NewsItemDisplay.AdsHolder adsHolder, NewsItemDisplay.TopicHolder holderTopic) {


        // These values persist only until the next call overwrites them with the next row's
        // values.
        this.context = context;
        this.itemWidth = itemWidth;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.imageOptions = options;
        this.itemType = type;
        this.displayEnum = displayEnum;

        // A recycled convertView is assumed to carry a holder of the same type in its tag. The
        // adapter must pass only a view from a row of the same type, or the cast throws
        // ClassCastException. A code outside 0 to 8 returns convertView exactly as passed, which
        // may be null.
        switch (itemType) {

            case 0:
                NewsItemDisplay.NewsSetHolder newsSetViewHolder;
                // No view to recycle, so createView inflates one. Storing the holder as the tag
                // lets later calls with this view skip inflation.
                if (convertView == null) {
                    newsSetViewHolder = new NewsItemDisplay.NewsSetHolder();
                    convertView = newsSetViewHolder.createView(this.context, parent);
                    convertView.setTag(newsSetViewHolder);
                } else {
                    newsSetViewHolder = (NewsItemDisplay.NewsSetHolder) convertView.getTag();
                }
                // The news-set holder is the only bindData call among types 0 to 6 that receives
                // no DisplayImageOptions.
                newsSetViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel);
                newsSetViewHolder.updateViews();
                break;

            case 1:
                NewsItemDisplay.NormalHolder normalViewHolder;
                if (convertView == null) {
                    normalViewHolder = new NewsItemDisplay.NormalHolder();
                    convertView = normalViewHolder.createView(this.context, parent);
                    convertView.setTag(normalViewHolder);
                } else {
                    normalViewHolder = (NewsItemDisplay.NormalHolder) convertView.getTag();
                }
                normalViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                normalViewHolder.updateViews();
                break;
            case 2:
                NewsItemDisplay.VideoHolder videoViewHolder;
                if (convertView == null) {
                    videoViewHolder = new NewsItemDisplay.VideoHolder();
                    convertView = videoViewHolder.createView(this.context, parent);
                    convertView.setTag(videoViewHolder);
                } else {
                    videoViewHolder = (NewsItemDisplay.VideoHolder) convertView.getTag();
                }
                videoViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                videoViewHolder.updateViews();
                break;
            case 3:
                NewsItemDisplay.ImageHolder imageViewHolder;
                if (convertView == null) {
                    imageViewHolder = new NewsItemDisplay.ImageHolder();
                    convertView = imageViewHolder.createView(this.context, parent);
                    convertView.setTag(imageViewHolder);
                } else {
                    imageViewHolder = (NewsItemDisplay.ImageHolder) convertView.getTag();
                }
                imageViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                imageViewHolder.updateViews();
                break;
            case 4:
                NewsItemDisplay.H5Holder h5ViewHolder;
                if (convertView == null) {
                    h5ViewHolder = new NewsItemDisplay.H5Holder();
                    convertView = h5ViewHolder.createView(this.context, parent);
                    convertView.setTag(h5ViewHolder);
                } else {
                    h5ViewHolder = (NewsItemDisplay.H5Holder) convertView.getTag();
                }
                h5ViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                h5ViewHolder.updateViews();
                break;
            case 5:
                NewsItemDisplay.AdsHolder adsViewHolder;
                if (convertView == null) {
                    adsViewHolder = new NewsItemDisplay.AdsHolder();
                    convertView = adsViewHolder.createView(this.context, parent);
                    convertView.setTag(adsViewHolder);
                } else {
                    adsViewHolder = (NewsItemDisplay.AdsHolder) convertView.getTag();
                }
                adsViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                adsViewHolder.updateViews();
                break;
            case 6:
                NewsItemDisplay.GalleryHolder galleryViewHolder;
                if (convertView == null) {
                    galleryViewHolder = new NewsItemDisplay.GalleryHolder();
                    convertView = galleryViewHolder.createView(this.context, parent);
                    convertView.setTag(galleryViewHolder);
                } else {
                    galleryViewHolder = (NewsItemDisplay.GalleryHolder) convertView.getTag();
                }
                galleryViewHolder.bindData(this.context, news, showImage, heightRatio, widthRatio, showLabel, imageOptions);
                galleryViewHolder.updateViews();
                break;
            case 7:
                NewsItemDisplay.TopicHolder topicViewHolder;
                if (convertView == null) {
                    topicViewHolder = new NewsItemDisplay.TopicHolder();
                    convertView = topicViewHolder.createView(this.context, parent);
                    convertView.setTag(topicViewHolder);
                } else {
                    topicViewHolder = (NewsItemDisplay.TopicHolder) convertView.getTag();
                }
                // The topic holder receives only the item. The image and label switches, the
                // ratios and updateViews are not applied to it.
                topicViewHolder.bindData(news);
                break;
            case 8:
                NewsItemDisplay.TopStickHolder topStickViewHolder;
                if (convertView == null) {
                    topStickViewHolder = new NewsItemDisplay.TopStickHolder();
                    convertView = topStickViewHolder.createView(this.context, parent);
                    convertView.setTag(topStickViewHolder);
                } else {
                    topStickViewHolder = (NewsItemDisplay.TopStickHolder) convertView.getTag();
                }
                // The top-stick holder receives the width and the listener instead of the display
                // flags.
                topStickViewHolder.bindData(news, itemWidth, this.displayEnum);
                break;
        }

        // This check runs for every row type, but notifyAdShow acts only on AD items.
        if (adShowEnabled) {
            //广告展示上报
            notifyAdShow(news);
        }
        return convertView;
    }

    /**
     * 广告展示上报
     */
    private void notifyAdShow(News news) {
        // Example: an AD item bound for the first time posts AD_LIST_SHOW with the item as data.
        // When the row is bound again on a later scroll, isShowReported is already true and
        // nothing is posted.
        final NewsLinkUIEnum linkType = news.getLinkUIEnum();
        switch (linkType) {
            case AD:
                final Ads ad = news.getAds();
                if (!ad.isShowReported()) {
                    // The flag is stored on the Ads object, so the event fires at most once per
                    // Ads instance, however many rows or binders display it.
                    ad.setShowReported(true);
                    commonBase.type = EventEnum.AD_LIST_SHOW;
                    commonBase.data = news;
                    eventBus.post(commonBase);
                    DebugLog.d("notifyAdShow");
                }
                break;
        }
    }

    /**
     * 是否统计广告的显示
     */
    public void setAdShowEnabled(boolean adShowEnabled) {

        // When false, getView still binds ads but never calls notifyAdShow, so no show events are
        // posted.
        this.adShowEnabled = adShowEnabled;
    }

    /**
     * 是否显示图片
     */
    public void setShowImage(boolean showImage) {
        // Passed to the holders of types 0 to 6 on the next getView. Rows already on screen change
        // only when they are bound again.
        this.showImage = showImage;
    }

    /**
     * 是否显示Label
     */
    public void setShowLabel(boolean showLabel) {
        // Like showImage, this reaches only types 0 to 6 and takes effect from the next binding.
        this.showLabel = showLabel;
    }
}
