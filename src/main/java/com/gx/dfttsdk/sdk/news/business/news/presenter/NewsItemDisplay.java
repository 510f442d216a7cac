/*
 * A row holder builds its whole view tree once in createView, keeps the views in fields, stores
 * the item and display settings in bindData and paints them in updateViews, which can run again on
 * the same views when a row is reused or the font size changes. Every row keeps all three picture
 * areas and turns on at most one per bind. Images load through the shared image loader and label
 * styles come from TagStyleUtils; the topic heading and the search head row are separate, simpler
 * holders.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;
import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.common.base.listener.ItemActionListener;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.gx.dfttsdk.sdk.news.common.converter.TagStyleUtils;
import com.gx.dfttsdk.sdk.news.common.converter.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views of the news lists. Every news row lays itself out by the item's image mode: text
 * only (0), one small picture on the right (1, 4), three pictures (2) or one big picture (3, 5,
 * 6), with a title, labels and a line of source, comments and date under it. Views are built in
 * code; a holder is kept in its row's tag.
 */
public class NewsItemDisplay {

    /**
     * Actions of the list items.
     */
    public enum NewsItemDisplayEnum {
        /**
         * 订阅/取消订阅搜索关键词频道
         */
        NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE,
        /**
         * 打开新闻详情
         */
        NID_ACTIVITY_NEWS_DETAILS
    }

    /**
     * Height-to-width ratios used when the caller gives no ratio of its own: small pictures are 3
     * high per 4 wide, the big picture 9 per 16.
     */
    private static final float SMALL_IMAGE_RATIO = 3f / 4f;
    private static final float BIG_IMAGE_RATIO = 9f / 16f;

    /**
     * Labels of the news types by id.
     */
    private static String typeLabel(int typeId) {
        // Ids not listed, such as 6, give null, and bindLabels drops them.
        switch (typeId) {
            case 0:
                return "广告";
            case 1:
                return "热";
            case 2:
                return "视频";
            case 3:
                return "专题";
            case 4:
                return "图集";
            case 5:
                return "荐";
            case 7:
                return "置顶";
            default:
                return null;
        }
    }

    private static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Skips loading entirely when the global image loader hasn't been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    /**
     * A news row. Subclasses differ only in their list type.
     */
    public static class NewsRowHolder {
        /**
         * Set by createView and again by bindData; contentWidth and bindLabels use it.
         */
        private Context context;
        private LinearLayout root;
        private LinearLayout body;
        private TextView titleView;
        private ImageView smallImage;
        private FrameLayout bigImageFrame;
        private ImageView bigImage;
        private TextView overlayView;
        private LinearLayout threeImages;
        private final ImageView[] threeImageViews = new ImageView[3];
        private LinearLayout labelsLayout;
        private TextView infoView;
        private View divider;
        /**
         * Starts true; read only in updateViews, so setShowDivider takes effect at the next
         * update.
         */
        private boolean showDivider = true;

        private News news;
        private boolean showImage;
        private float heightRatio;
        private float widthRatio;
        private boolean showLabel;
        private DisplayImageOptions options;

        /**
         * Must run before bindData and updateViews, since they use the view fields it fills;
         * parent is not used and the root is not attached to it.
         */
        public View createView(Context context, ViewGroup parent) {
            this.context = context;
            int padding = DensityUtils.dp2px(context, 12);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.HORIZONTAL);
            body.setPadding(padding, padding, padding, DensityUtils.dp2px(context, 6));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            titleView.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            titleView.setMaxLines(3);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(titleView);
            // Width 0 with weight 1 lets the text column take all the width the small picture
            // leaves.
            body.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            smallImage = new ImageView(context);
            smallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Starts at 0 by 0; bindImages sets the real size for modes 1 and 4.
            LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(0, 0);
            smallParams.leftMargin = padding;
            body.addView(smallImage, smallParams);
            root.addView(body);

            threeImages = new LinearLayout(context);
            threeImages.setOrientation(LinearLayout.HORIZONTAL);
            threeImages.setPadding(padding, 0, padding, 0);
            for (int i = 0; i < threeImageViews.length; i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The three pictures share the row width equally through weight; their height
                // stays 0 until bindImages sets it, and the 3dp gaps go before the second and
                // third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0, 1f);
                if (i > 0) {
                    params.leftMargin = DensityUtils.dp2px(context, 3);
                }
                threeImages.addView(image, params);
                threeImageViews[i] = image;
            }
            root.addView(threeImages);

            bigImageFrame = new FrameLayout(context);
            bigImageFrame.setPadding(padding, 0, padding, 0);
            bigImage = new ImageView(context);
            bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bigImageFrame.addView(bigImage);
            overlayView = new TextView(context);
            overlayView.setTextColor(Color.WHITE);
            overlayView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
            overlayView.setPadding(padding / 2, 0, padding / 2, 0);
            // The overlay sits in the bottom right corner over the big picture, on the translucent
            // black background set above.
            bigImageFrame.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            root.addView(bigImageFrame);

            LinearLayout infoLine = new LinearLayout(context);
            infoLine.setOrientation(LinearLayout.HORIZONTAL);
            infoLine.setGravity(Gravity.CENTER_VERTICAL);
            infoLine.setPadding(padding, DensityUtils.dp2px(context, 6), padding, padding);
            labelsLayout = new LinearLayout(context);
            labelsLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLine.addView(labelsLayout);
            infoView = new TextView(context);
            infoView.setTextColor(context.getResources().getColor(R.color.shdsn_day_source));
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            infoView.setSingleLine(true);
            infoLine.addView(infoView);
            root.addView(infoLine);

            divider = new View(context);
            divider.setBackgroundColor(Color.rgb(0xE5, 0xE5, 0xE5));
            // A 1-pixel line across the row width.
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return root;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        /**
         * Only stores the arguments; nothing on screen changes until updateViews runs, and a null
         * news makes updateViews a no-op. The ratios are height and width parts, used only when
         * both are positive.
         */
        public void bindData(Context context, News news, boolean showImage, float heightRatio, float widthRatio,
                             boolean showLabel, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.showImage = showImage;
            this.heightRatio = heightRatio;
            this.widthRatio = widthRatio;
            this.showLabel = showLabel;
            this.options = options;
        }

        /**
         * Shows the bound news with the current reading font size.
         */
        public void updateViews() {
            if (news == null) {
                return;
            }
            titleView.setText(news.getTitle());
            // The size is read again on every update, so calling refresh after the reading font
            // size changes resizes existing rows.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ShareUtils.getFontSize());
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            // Images, then labels, then the info line; each step first clears or replaces what an
            // earlier bind of a reused row left.
            bindImages();
            bindLabels();
            bindInfo();
        }

        public void refresh() {
            updateViews();
        }

        private int contentWidth() {
            // Example: a 1080-pixel-wide screen at density 3 has 36-pixel padding, so the content
            // width is 1080 - 72 = 1008.
            int padding = DensityUtils.dp2px(context, 12);
            return ScreenUtils.getScreenWidth(context) - 2 * padding;
        }

        private int imageHeight(int width, float defaultRatio) {
            // A caller ratio wins when both parts are positive: heightRatio 2 and widthRatio 3 on
            // a width of 336 give 224; otherwise 336 with the small default gives 252.
            float ratio = heightRatio > 0 && widthRatio > 0 ? heightRatio / widthRatio : defaultRatio;
            return (int) (width * ratio);
        }

        private void bindImages() {
            // All picture areas are hidden first, so mode 0, an unknown mode or showImage false
            // leaves a text-only row.
            smallImage.setVisibility(View.GONE);
            threeImages.setVisibility(View.GONE);
            bigImageFrame.setVisibility(View.GONE);
            if (!showImage) {
                return;
            }
            switch (news.getImageMode()) {
                case 1:
                case 4: {
                    // A third of the content width, e.g. 1008 / 3 = 336 pixels wide and 252 high
                    // with the default ratio.
                    int width = contentWidth() / 3;
                    ViewGroup.LayoutParams params = smallImage.getLayoutParams();
                    params.width = width;
                    params.height = imageHeight(width, SMALL_IMAGE_RATIO);
                    smallImage.setLayoutParams(params);
                    smallImage.setVisibility(View.VISIBLE);
                    displayImage(imageOf(news), smallImage, options);
                    break;
                }
                case 2: {
                    // The third of the content width is used only to compute the height; the
                    // actual widths come from the equal weights set in createView.
                    int width = contentWidth() / 3;
                    List<Pic> pics = news.getPics();
                    for (int i = 0; i < threeImageViews.length; i++) {
                        ImageView image = threeImageViews[i];
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        params.height = imageHeight(width, SMALL_IMAGE_RATIO);
                        image.setLayoutParams(params);
                        // A slot with no picture, when pics is null or has fewer than three
                        // entries, stays empty; clearing the drawable first stops a reused row
                        // from showing an old picture there.
                        String url = pics != null && i < pics.size() ? pics.get(i).getUrl() : null;
                        image.setImageDrawable(null);
                        if (url != null) {
                            displayImage(url, image, options);
                        }
                    }
                    threeImages.setVisibility(View.VISIBLE);
                    break;
                }
                case 3:
                case 5:
                case 6: {
                    int width = contentWidth();
                    ViewGroup.LayoutParams params = bigImage.getLayoutParams();
                    params.width = width;
                    // Full content width; e.g. 1008 wide and 567 high with the 9:16 default.
                    params.height = imageHeight(width, BIG_IMAGE_RATIO);
                    bigImage.setLayoutParams(params);
                    bigImageFrame.setVisibility(View.VISIBLE);
                    displayImage(imageOf(news), bigImage, options);
                    String overlay = overlayText(news);
                    overlayView.setText(overlay);
                    // The overlay hides when there is neither a numeric video duration nor a
                    // picture count.
                    overlayView.setVisibility(StringUtils.isEmpty(overlay) ? View.GONE : View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }

        private static String imageOf(News news) {
            Video video = news.getVideo();
            // The item's own image wins; the video cover is used only when that image is empty and
            // a video exists. With neither, the empty or null image is returned.
            if (!StringUtils.isEmpty(news.getImage()) || video == null) {
                return news.getImage();
            }
            return video.getCoverUrl();
        }

        /**
         * Play time of a video, picture count of a gallery.
         */
        private static String overlayText(News news) {
            Video video = news.getVideo();
            // Only an all-digit duration is formatted; a value such as "abc" or "1.5" falls
            // through to the picture count check.
            if (video != null && NumberUtils.isDigits(video.getDuration())) {
                return TimeUtils.format(NumberUtils.toLong(video.getDuration()));
            }
            // Only mode 6 shows a count, e.g. picNums "8" gives "8图".
            if (news.getImageMode() == 6 && !StringUtils.isEmpty(news.getPicNums())) {
                return news.getPicNums() + "图";
            }
            return null;
        }

        private void bindLabels() {
            // Old label views go first because this holder may be bound to another item.
            labelsLayout.removeAllViews();
            List<String> labels = new ArrayList<>();
            if (showLabel) {
                // An ad gets exactly the label for id 0, whatever its types; other items list
                // their visible types in order, each label once and unknown ids skipped. With
                // showLabel false no labels are shown.
                if (news.getLinkUIEnum() == NewsLinkUIEnum.AD) {
                    labels.add(typeLabel(0));
                } else if (!CollectionUtils.isEmpty(news.getTypes())) {
                    for (Type type : news.getTypes()) {
                        String label = type.isVisible() ? typeLabel(type.getTypeId()) : null;
                        if (label != null && !labels.contains(label)) {
                            labels.add(label);
                        }
                    }
                }
            }
            for (String label : labels) {
                TextView tag = new TextView(context);
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // Text and styling are applied by TagStyleUtils; false is the same flag
                // TopStickHolder passes for a word that isn't subscribed.
                TagStyleUtils.setTagText(context, tag, label, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtils.dp2px(context, 6);
                labelsLayout.addView(tag, params);
            }
        }

        private void bindInfo() {
            StringBuilder info = new StringBuilder();
            append(info, news.getSource());
            // toInt yields 0 for null or non-numeric text, so a count of "abc" or "0" is left out,
            // while "12" adds "12评".
            if (NumberUtils.toInt(news.getCommentCount()) > 0) {
                append(info, news.getCommentCount() + "评");
            }
            // Example: source "S", count "12" and date "D" give "S  12评  D"; empty parts add no
            // separator.
            append(info, news.getDate());
            infoView.setText(info);
        }

        private static void append(StringBuilder info, String part) {
            if (!StringUtils.isEmpty(part)) {
                // The two-space separator goes only between parts, never before the first.
                if (info.length() > 0) {
                    info.append("  ");
                }
                info.append(part);
            }
        }
    }

    /**
     * Text row (also the "refresh here" row).
     */
    public static class NewsSetHolder extends NewsRowHolder {
        /**
         * Same as the base bindData with no image options.
         */
        public void bindData(Context context, News news, boolean showImage, float heightRatio, float widthRatio,
                             boolean showLabel) {
            bindData(context, news, showImage, heightRatio, widthRatio, showLabel, null);
        }
    }

    public static class NormalHolder extends NewsRowHolder {
    }

    public static class VideoHolder extends NewsRowHolder {
    }

    public static class ImageHolder extends NewsRowHolder {
    }

    public static class H5Holder extends NewsRowHolder {
    }

    public static class AdsHolder extends NewsRowHolder {
    }

    public static class GalleryHolder extends NewsRowHolder {
    }

    /**
     * Video list row with one small picture.
     */
    public static class ItemViewOne extends NewsRowHolder {
    }

    /**
     * Video list row with three pictures.
     */
    public static class ItemViewTwo extends NewsRowHolder {
    }

    /**
     * Video list row with a big picture.
     */
    public static class ItemViewThree extends NewsRowHolder {
    }

    /**
     * Group heading of a topic page: the group's name.
     */
    public static class TopicHolder {
        private TextView nameView;

        /**
         * The name view is the whole row; parent is not used.
         */
        public View createView(Context context, ViewGroup parent) {
            nameView = new TextView(context);
            int padding = DensityUtils.dp2px(context, 12);
            nameView.setPadding(padding, padding, padding, padding / 2);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            return nameView;
        }

        public void bindData(News news) {
            // Falls back to the title when the topic name is empty or null.
            nameView.setText(StringUtils.isEmpty(news.getTopicName()) ? news.getTitle() : news.getTopicName());
        }
    }

    /**
     * Head row of the search results: the searched word as a channel, with a button that
     * subscribes or unsubscribes it.
     */
    public static class TopStickHolder {
        private TextView titleView;
        private TextView subscribeView;

        /**
         * The title takes the space the button leaves through weight 1.
         */
        public View createView(Context context, ViewGroup parent) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dp2px(context, 12);
            root.setPadding(padding, padding, padding, padding);
            titleView = new TextView(context);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            subscribeView = new TextView(context);
            subscribeView.setPadding(padding, padding / 3, padding, padding / 3);
            root.addView(subscribeView);
            return root;
        }

        public void bindData(final News news, int itemWidth,
                             final ItemActionListener<NewsItemDisplayEnum> listener) {
            ColumnTag tag = news.getColumnTag();
            titleView.setText(tag == null ? news.getTitle() : tag.getName());
            // The title may use two thirds of the given item width, e.g. 900 gives 600; a width of
            // 0 or less removes the limit.
            titleView.setMaxWidth(itemWidth > 0 ? itemWidth * 2 / 3 : Integer.MAX_VALUE);
            // An item without a column tag shows its title and the unsubscribed button.
            boolean subscribed = tag != null && tag.isSubscribed();
            TagStyleUtils.setTagText(subscribeView.getContext(), subscribeView, subscribed ? "已订阅" : "+ 订阅", subscribed);
            // A new listener on every bind makes the click report the news of the current bind,
            // not an earlier one.
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Position is always 0; the listener gets the subscribe action and the
                        // news, and a null listener makes the click do nothing.
                        listener.onItemAction(0, NewsItemDisplayEnum.NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE, news);
                    }
                }
            });
        }
    }
}
