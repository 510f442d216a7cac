/*
 * Builds or recycles list row views for news items, choosing a layout by viewType. Types 1 to 3
 * use the NewsItemDisplay holders and open details on tap, type 4 is a video row with an inline
 * player, and type 5 is a compact row with cover and duration. bindItemView stores the context,
 * image options, type, position and listener in fields that the inner holders read, so the holders
 * act on the values of the binder's latest call. Row actions go to the ItemActionListener, and
 * after each bind an ad item posts AD_LIST_SHOW on the default EventBus. All players share the
 * static ROW_EVENTS listener, which forwards events to each row's statistics listener.
 */
package com.gx.dfttsdk.sdk.news.business.video.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.VideoGenericEnum;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.business.statistics.VideoPlayerListener;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;
import com.gx.dfttsdk.sdk.news.common.converter.ShapeUtils;
import com.gx.dfttsdk.sdk.news.common.converter.TagStyleUtils;
import com.gx.dfttsdk.sdk.news.common.converter.TimeUtils;
import com.gx.dfttsdk.sdk.news.common.videocache.HttpProxyCacheServer;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.PlayerEventListener;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.customview.JCVideoPlayerNormalSimple;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;

public class VideoNewsItemBinder {
    private Context context;
    private ItemActionListener<VideoGenericEnum> listener;
    private DisplayImageOptions displayOptions;
    private int viewType;
    private int position;
    /**
     * One EventMessage is reused for every ad post. postAdShowEvent overwrites its type and data
     * each time.
     */
    protected EventMessage event = EventMessage.obtain();
    protected EventBus eventBus = EventBus.getDefault();
    /**
     * aspectRatio and scale are passed unchanged to the holders of types 1 to 3, and nothing in
     * this class changes them.
     */
    private float aspectRatio = -1;
    private float scale = 1;
    /**
     * Turns each video URL into the URL of the SDK's caching proxy before it is given to a player.
     */
    private HttpProxyCacheServer proxyServer = DFTTSdkNews.getInstance().getProxy();
    /**
     * When false, bindItemView posts no AD_LIST_SHOW event, so the presenter counts no impression
     * for ad rows bound by this binder.
     */
    private boolean reportEvents = true;
    /**
     * Forwarded to bindData for types 1 to 3. Like reportEvents, it takes effect from the next
     * bind.
     */
    private boolean showOverlay = true;
    private DFTTSdkNews sdk = DFTTSdkNews.getInstance();
    /**
     * The one listener all players share. It hands each event to the row listener that the
     * sending player was set up with, its last extra object; a row without a video has none.
     */
    private static final PlayerEventListener ROW_EVENTS = new PlayerEventListener() {
        @Override
        public void onPlayerEvent(int event, String url, int screen, Object... objects) {
            // With the extras that bindNews passes to setUp, a video row ends with its
            // VideoPlayerListener. A row without video ends with the title string, which fails the
            // check below and is dropped. The whole objects array is forwarded unchanged.
            Object row = objects[objects.length - 1];
            if (row instanceof PlayerEventListener) {
                ((PlayerEventListener) row).onPlayerEvent(event, url, screen, objects);
            }
        }
    };

    /**
     * Returns the row view for one news item. A null convertView is inflated and tagged with a new
     * holder. Otherwise the holder is read back from the tag, which requires the list to hand back
     * only views of the same viewType. A viewType outside 1 to 5 returns convertView as given, and
     * the ad check still runs.
     */
    public View bindItemView(Context context, DisplayImageOptions displayOptions, int viewType, final News news, ItemActionListener<VideoGenericEnum> listener,
                             int position, View convertView, ViewGroup parent,
                             NewsItemDisplay.ItemViewOne itemViewOne, NewsItemDisplay.ItemViewTwo itemViewTwo,
                             NewsItemDisplay.ItemViewThree itemViewThree, VideoItemHolder videoItemHolder, ExpandVideoHolder expandVideoHolder) {
        this.context = context;
        this.displayOptions = displayOptions;
        this.viewType = viewType;
        this.position = position;
        this.listener = listener;
        switch (this.viewType) {
            case 1: {
                NewsItemDisplay.ItemViewOne viewHolder;
                if (convertView == null) {
                    viewHolder = itemViewOne = new NewsItemDisplay.ItemViewOne();
                    convertView = viewHolder.createView(this.context, parent);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (NewsItemDisplay.ItemViewOne) convertView
                            .getTag();
                }
                viewHolder.setShowDivider(false);
                // The false argument, scale, aspectRatio and showOverlay are the same for types 1
                // to 3, and refresh follows bindData on the same holder.
                viewHolder.bindData(this.context, news, false, scale, aspectRatio, showOverlay, this.displayOptions);
                viewHolder.refresh();
                // clickPosition and the final news are captured per bind, so a tap reports the
                // item last bound to this view. The listener is read from the field when the tap
                // happens, and the tap is ignored while that field is null or empty.
                final int clickPosition = position;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CollectionUtils.isNullOrEmpty(VideoNewsItemBinder.this.listener)) {
                            VideoNewsItemBinder.this.listener.onItemAction(clickPosition, VideoGenericEnum.VIDEO_DETAILS, news);
                        }
                    }
                });
            }
            break;
            case 2: {
                NewsItemDisplay.ItemViewTwo viewHolder;
                if (convertView == null) {
                    viewHolder = itemViewTwo = new NewsItemDisplay.ItemViewTwo();
                    convertView = viewHolder.createView(this.context, parent);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (NewsItemDisplay.ItemViewTwo) convertView
                            .getTag();
                }
                viewHolder.setShowDivider(false);
                viewHolder.bindData(this.context, news, false, scale, aspectRatio, showOverlay, this.displayOptions);
                viewHolder.refresh();
                final int clickPosition = position;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CollectionUtils.isNullOrEmpty(VideoNewsItemBinder.this.listener)) {
                            VideoNewsItemBinder.this.listener.onItemAction(clickPosition, VideoGenericEnum.VIDEO_DETAILS, news);
                        }
                    }
                });
            }
            break;
            case 3: {
                NewsItemDisplay.ItemViewThree viewHolder;
                if (convertView == null) {
                    viewHolder = itemViewThree = new NewsItemDisplay.ItemViewThree();
                    convertView = viewHolder.createView(this.context, parent);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (NewsItemDisplay.ItemViewThree) convertView
                            .getTag();
                }
                viewHolder.setShowDivider(false);
                viewHolder.bindData(this.context, news, false, scale, aspectRatio, showOverlay, this.displayOptions);
                viewHolder.refresh();
                final int clickPosition = position;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CollectionUtils.isNullOrEmpty(VideoNewsItemBinder.this.listener)) {
                            VideoNewsItemBinder.this.listener.onItemAction(clickPosition, VideoGenericEnum.VIDEO_DETAILS, news);
                        }
                    }
                });
            }
            break;
            // The video row reads the binder's context, position and listener fields, which were
            // set above before bindNews runs.
            case 4: {
                // 视频列表专用
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.shdsn_item_video_news,
                            parent, false);
                    videoItemHolder = new VideoItemHolder(convertView);
                    convertView.setTag(videoItemHolder);
                } else {
                    videoItemHolder = (VideoItemHolder) convertView.getTag();
                }
                videoItemHolder.bindNews(news);
            }
            break;
            case 5: {
                // 视频扩展列表专用
                if (null == convertView) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.shdsn_item_news_datils_video_expand,
                            parent, false);
                    expandVideoHolder = new ExpandVideoHolder(convertView);
                    convertView.setTag(expandVideoHolder);
                } else {
                    expandVideoHolder = (ExpandVideoHolder) convertView.getTag();
                }
                expandVideoHolder.bindNews(news);
            }
            break;
            default:
                break;
        }
        // Runs after every branch, including an unknown viewType, so every bound ad News posts an
        // event unless reportEvents is off.
        if (reportEvents) {
            postAdShowEvent(news);
        }
        return convertView;
    }

    /**
     * Posts only for news whose link UI is AD. The shared event goes to subscribers such as the
     * fragment presenter, which reports the impression only if it is active.
     */
    private void postAdShowEvent(News news) {
        NewsLinkUIEnum linkUIEnum = news.getLinkUIEnum();
        switch (linkUIEnum) {
            case AD:
                this.event.type = EventEnum.AD_LIST_SHOW;
                this.event.data = news;
                this.eventBus.post(this.event);
                break;
            default:
                break;
        }
    }

    /**
     * Affects only later binds. A row that is already bound keeps the event it posted.
     */
    public void setReportEvents(boolean reportEvents) {
        this.reportEvents = reportEvents;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    /**
     * 填充Tags
     *
     * @param context
     * @param news
     * @param layout_tag
     */
    @SuppressLint("ResourceAsColor")
    private static void fillTags(Context context, News news,
                                 LinearLayout layout_tag) {
        // 动态设置配置的字体大小
        float tagSize = NewsCacheUtils.getFontSize(context, "gxcoreframework_font_size_news_tag");
        // A configured tag size of 0 falls back to 8. Any other value is used as given, in sp, by
        // setTextSize below.
        float textSize = tagSize == 0 ? 8 : tagSize;
        ArrayList<Type> tags = news.getTypes();
        // Recycled rows still hold the previous item's tags, so they are cleared before any are
        // added.
        layout_tag.removeAllViewsInLayout();
        // The layout is shown whenever the list is non-empty, even if no type passes isShowInTag
        // and it stays empty.
        if (CollectionUtils.isNullOrEmpty(tags)) {
            layout_tag.setVisibility(View.GONE);
        } else {
            layout_tag.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            for (Type type : tags) {
                // Each shown tag is a new TextView styled by TagStyleUtils. It has only a right
                // margin, taken from the tag padding dimension, so the tags sit in a row.
                if (type.isShowInTag()) {
                    TextView tag = new TextView(context);
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    TagStyleUtils.setTagText(context, tag, type.getName(), false);

                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setMargins(
                            0,
                            0,
                            (int) context
                                    .getResources()
                                    .getDimension(
                                            R.dimen.shdsn_activity_news_item_tag_padding_lr),
                            0);
                    layout_tag.addView(tag, ll);
                }
            }
        }
    }

    /**
     * 视频资讯列表item
     */
    public class VideoItemHolder {

        /**
         * Views found once per inflated row and reused on each bind.
         */
        View dividerLine;
        TextView titleView;
        JCVideoPlayerNormalSimple videoPlayer;
        LinearLayout otherLayout;
        FrameLayout videoContainer;
        TextView sourceView;
        ImageView commentButton;
        ImageView shareButton;
        LinearLayout hotWordLayout;
        TextView commentCountView;

        /**
         * Replaced on each bind that has a video by a new listener tied to this player and the
         * current news.
         */
        VideoPlayerListener playStatistics;

        public VideoItemHolder(View view) {
            this.commentCountView = (TextView) view.findViewById(R.id.tv_comment_number);
            this.videoPlayer = (JCVideoPlayerNormalSimple) view.findViewById(R.id.jcvp_video);
            this.sourceView = (TextView) view.findViewById(R.id.tv_source);
            this.videoContainer = (FrameLayout) view.findViewById(R.id.fl_video);
            this.otherLayout = (LinearLayout) view.findViewById(R.id.ll_other);
            this.dividerLine = view.findViewById(R.id.driverline);
            this.hotWordLayout = (LinearLayout) view.findViewById(R.id.layout_hot_word);
            this.shareButton = (ImageView) view.findViewById(R.id.iv_video_share);
            this.commentButton = (ImageView) view.findViewById(R.id.iv_video_comment);
            this.titleView = (TextView) view.findViewById(R.id.iv_title);
        }

        public void bindNews(final News news) {

            // The container width is the screen width minus four times the root horizontal
            // padding, since the same dimension is summed and then doubled. The height is 9/16 of
            // the full screen width. Example: a 1080 px screen with 12 px padding gives width 1080
            // - 2 × 24 = 1032 and height 1080 × 9 / 16 = 607 after integer division.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context);
            lp.width = (int) (width - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_video_item_root_padding_lr) +
                    context.getResources().getDimension(R.dimen.shdsn_activity_video_item_root_padding_lr)));
            lp.height = width * 9 / 16;
            videoContainer.setLayoutParams(lp);

            dividerLine.setVisibility(View.VISIBLE);
            titleView.setText(news.getTitle());
            sourceView.setText(news.getSource());
            commentCountView.setText(news.getCommentCount());

            // When comment and reply views are off, INVISIBLE keeps the space of these three
            // views. The click handlers below check the same flag again.
            shareButton.setVisibility(sdk.isShowCommentReplyView() ? View.VISIBLE : View.INVISIBLE);
            commentButton.setVisibility(sdk.isShowCommentReplyView() ? View.VISIBLE : View.INVISIBLE);
            commentCountView.setVisibility(sdk.isShowCommentReplyView() ? View.VISIBLE : View.INVISIBLE);

            //热词
            fillTags(context, news, hotWordLayout);

            // A video row loads the cover and routes playback through the proxy. It then hands a
            // new statistics listener to the player as its last extra and installs ROW_EVENTS.
            Video video = news.getVideo();
            if (!CollectionUtils.isNullOrEmpty(video)) {
                ImageLoader.getInstance().displayImage(video.getCoverUrl(), videoPlayer.coverImageView);
                String url = proxyServer.getProxyUrl(video.getVideoUrl());
                playStatistics = new VideoPlayerListener(context, videoPlayer);
                playStatistics.setNews(news);
                // The row's listener goes with its player, so its events report this news.
                videoPlayer.setUp(url, 1, news.getTitle(), playStatistics);
                // setJcUserAction is called statically on JCVideoPlayer, so it sets one listener
                // for all players. Installing the same static ROW_EVENTS each time keeps later
                // binds from swapping in another row's listener.
                JCVideoPlayer.setJcUserAction(ROW_EVENTS);
            } else {
                // Cancelling the pending load and clearing the image stops a recycled row from
                // showing the earlier item's cover. setUp with a null URL and no listener leaves
                // ROW_EVENTS nothing to forward.
                ImageLoader.getInstance().cancelDisplayTask(videoPlayer.coverImageView);
                videoPlayer.coverImageView.setImageDrawable(null);
                videoPlayer.setUp(null, 1, news.getTitle());
            }
            // The full-screen flag is passed as the item of ORIENTATION_CHANGED, which the
            // presenter turns into a portrait or landscape request.
            videoPlayer.setOnFullScreenBtnListener(new JCVideoPlayer.FullScreenBtnListener() {
                @Override
                public void onFullScreenBtnClick(boolean isOnFullScreenBtnClick) {
                    listener.onItemAction(position, VideoGenericEnum.ORIENTATION_CHANGED, isOnFullScreenBtnClick);
                }
            });

            // Tapping the text area opens the detail page. The position and listener it reports
            // are the binder's fields at tap time.
            otherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CollectionUtils.isNullOrEmpty(listener)) {

                        // Stores the current playback position on the video before the detail page
                        // opens. Skipped when the news has no video.
                        if (news.getVideo() != null) {
                            news.getVideo().setPlayPosition(videoPlayer.getCurrentPositionWhenPlaying());
                        }
                        // The presenter's VIDEO_DETAILS handler opens the detail activity with
                        // this news, which now carries the saved play position.
                        listener.onItemAction(position, VideoGenericEnum.VIDEO_DETAILS, news);
                    }
                }
            });

            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comment and share act only when the SDK shows comment and reply views at tap
                    // time. Comment opens the same detail page as the text area but does not save
                    // the play position.
                    if (!CollectionUtils.isNullOrEmpty(listener) && sdk.isShowCommentReplyView()) {
                        listener.onItemAction(position, VideoGenericEnum.VIDEO_DETAILS, news);
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CollectionUtils.isNullOrEmpty(listener) && sdk.isShowCommentReplyView()) {
                        listener.onItemAction(position, VideoGenericEnum.VIDEO_SHARE, news);
                    }
                }
            });
        }
    }

    /**
     * 视频扩展列表item
     */
    public class ExpandVideoHolder {
        TextView titleView;
        ImageView videoImage;
        LinearLayout layoutRoot;
        TextView sourceView;
        TextView timeView;

        /**
         * Finds the views once per inflated expand row.
         */
        public ExpandVideoHolder(View view) {
            this.layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
            this.videoImage = (ImageView) view.findViewById(R.id.iv_video);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.sourceView = (TextView) view.findViewById(R.id.tv_source);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
        }

        public void bindNews(News news) {
            // Colors and image alpha are reset on every bind so a recycled row starts with the
            // same look.
            this.sourceView.setTextColor(context.getResources().getColor(R.color.shdsn_day_source));
            this.titleView.setTextColor(context.getResources().getColor(R.color.shdsn_setting_item_text));
            ViewHelper.setAlpha(this.videoImage, 1f);

            this.titleView.setText(news.getTitle());
            this.sourceView.setText(news.getSource());

            Video video = news.getVideo();
            // Duration and cover are shown only when the video exists and its duration string is
            // not empty. NumberUtils.toLong gives 0 for a string it cannot parse, and that 0 is
            // formatted too. Otherwise the time is blanked and any pending cover load is
            // cancelled.
            if (!CollectionUtils.isNullOrEmpty(video) && !StringUtils.isEmpty(video.getDuration())) {
                this.timeView.setText(TimeUtils.format(NumberUtils.toLong(video.getDuration())));
                ImageLoader.getInstance().displayImage(video.getCoverUrl(), this.videoImage, displayOptions);
            } else {
                this.timeView.setText("");
                ImageLoader.getInstance().cancelDisplayTask(this.videoImage);
                this.videoImage.setImageDrawable(null);
            }
            // The rounded black background for the duration label is built anew on each bind.
            GradientDrawable mDrawable = ShapeUtils.createRoundDrawable(context, context.getResources().getColor(R.color.shdsn_black), 10, 153);
            ShapeUtils.setBackground(this.timeView, mDrawable);
        }
    }

}
