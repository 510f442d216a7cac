/*
 * Shows a topic as a ListView headed by the topic's image and title, with the topic's news grouped
 * under inserted name rows. A single comment frame lies over the list, with a comment bar below
 * it. initData binds the comments and calls showContent, which asks the presenter to load the
 * topic. The presenter answers with showTopicNews, which fills items and sets loaded. The
 * title-bar back view passes whether loading finished to the presenter. The system back key closes
 * open comments before leaving.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.view.ViewExpansion;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsDetailsTopicPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A topic page ("NEWS_INFO", opened from "NEWS_TAG"): the topic's head, then its news grouped
 * under the group names.
 */
@PresenterBinding(NewsDetailsTopicPresenter.class)
public class NewsDetailsTopicActivity extends BaseActivity<NewsDetailsTopicPresenter> {
    public static final String EXTRA_NEWS_INFO = "NEWS_INFO";
    public static final String EXTRA_NEWS_TAG = "NEWS_TAG";

    /**
     * Holds what the adapter shows: the topic's news with a group row inserted before each run of
     * one topic name.
     */
    private final ArrayList<News> items = new ArrayList<>();
    private News news;
    private String pageTag;
    /**
     * Stays false until showTopicNews runs; the back view passes its inverse to the presenter's
     * handleBack.
     */
    private boolean loaded = false;
    private TextView backView;
    private TextView fontView;
    private TextView headTitle;
    private ImageView headImage;
    private ListView listView;
    private NewsListAdapter adapter;
    private FrameLayout commentView;
    private CommentBottomView bottomView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        DetailsPage page = new DetailsPage(this);
        int titleHeight = page.titleHeight;
        LinearLayout root = page.root;
        backView = page.backView;
        fontView = page.fontView;

        FrameLayout content = new FrameLayout(this);
        listView = new ListView(this);
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);
        headImage = new ImageView(this);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 9/16 of the screen width tall: for example, 1080 px wide gives 9720 / 16 =
        // 607 px, since integer division truncates.
        head.addView(headImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels * 9 / 16));
        headTitle = new TextView(this);
        headTitle.setTypeface(Typeface.DEFAULT_BOLD);
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Uses the same padding of a third of the title height on all four sides.
        headTitle.setPadding(titleHeight / 3, titleHeight / 3, titleHeight / 3, titleHeight / 3);
        head.addView(headTitle);
        // Added as a non-selectable header, so taps on the head fire no item click, and list
        // positions are shifted by one.
        listView.addHeaderView(head, null, false);
        content.addView(listView);
        // Only the fl_news_comment frame is created here, not the second frame that
        // DetailsPage.addCommentFrames adds.
        commentView = new FrameLayout(this);
        commentView.setId(R.id.fl_news_comment);
        commentView.setBackgroundColor(Color.WHITE);
        commentView.setVisibility(View.GONE);
        content.addView(commentView);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomView = new CommentBottomView(this);
        root.addView(bottomView);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        news = getIntent().getParcelableExtra(EXTRA_NEWS_INFO);
        pageTag = getIntent().getStringExtra(EXTRA_NEWS_TAG);
        adapter = new NewsListAdapter(this, items);
        adapter.setInChannelPage(false);
        listView.setAdapter(adapter);
        getExpansionDelegate().handleExpansion(getPresenter());
        // Comments are bound before the topic is requested, and whether or not a news extra was
        // passed.
        getPresenter().bindComments(getSupportFragmentManager(), bottomView);
        showContent();
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().trackBackClick();
                // handleBack receives true while the topic has not been shown yet.
                getPresenter().handleBack(!loaded);
            }
        });
        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().initShareView();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as an index into items. Rows without a URL are ignored; the group
                // rows built in showTopicNews are given only a topic name.
                int pos = (int) id;
                if (pos >= 0 && pos < items.size() && !StringUtils.isEmpty(items.get(pos).getUrl())) {
                    getPresenter().openTopicDetail(NewsDetailsTopicPresenter.ActivityType.ACTIVITY_TOPICNEWS_DETAILS,
                            items.get(pos), pageTag);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While comments are showing, back closes them and keeps the activity open.
        if (!getPresenter().isCommentHidden()) {
            getPresenter().closeComments();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Loads the topic (again).
     */
    public void showContent() {
        // news and pageTag are passed on as read from the intent, so they may be null here.
        getPresenter().loadTopic(news, pageTag);
    }

    public ViewExpansion getPageView() {
        return getLoadingView();
    }

    /**
     * Shows the topic head and its news, each group led by a row with the group's name.
     */
    public void showTopicNews(News head, LinkedList<News> newsList) {
        // Set before the views are filled, so the back view reports a loaded page from now on.
        loaded = true;
        headTitle.setText(head.getTitle());
        // The image is requested only when ImageLoader is initialised and the topic has an image;
        // otherwise the head image is left as it was.
        if (ImageLoader.getInstance().isInited() && !StringUtils.isEmpty(head.getImage())) {
            ImageLoader.getInstance().displayImage(head.getImage(), headImage);
        }
        items.clear();
        // Starts at null, so leading items without a topic name get no group row. A new group row
        // is added whenever the name differs from the previous item's. Names are not merged:
        // topics A, A, B, A give [A] a1 a2 [B] b1 [A] a3.
        String group = null;
        for (News item : newsList) {
            if (!StringUtils.equals(group, item.getTopicName())) {
                group = item.getTopicName();
                News groupRow = new News();
                groupRow.setTopicName(group);
                items.add(groupRow);
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateFontSize() {
        // The title is set one sp larger than the shared font size, and the rows are redrawn.
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ShareUtils.getFontSize() + 1);
        adapter.notifyDataSetChanged();
    }

    public void updateCommentCount(int count) {
        // The count is shown as its decimal text.
        bottomView.setCommentCount(String.valueOf(count));
    }

    /**
     * Key the comments of the topic are stored under: the topic's rowkey.
     */
    public String getTopicId() {
        return news == null ? null : news.getRowkey();
    }

    /**
     * The topic's address, which its comments belong to.
     */
    public String getNewsId() {
        return news == null ? null : news.getUrl();
    }

    public View getCommentView() {
        return commentView;
    }

    public void showComments() {
        // Moves the comment frame to the top of the content's drawing order; its visibility is not
        // changed here.
        commentView.bringToFront();
    }
}
