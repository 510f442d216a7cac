/*
 * Shows a news article as a ListView whose header is a WebView. Below the header come the
 * article's ads and then its related news, with the comment frames over the list and a
 * CommentBottomView under it. initData creates the adapter and then has the presenter load the
 * page, bind comments and record the view. The presenter answers through showAds and
 * showRelatedNews and through messages posted to getHandler. Scrolling reports visible ad rows,
 * and back hides the comments until the presenter allows leaving.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.AdWrapper;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsDetailsNormalPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A news article ("NEWS_INFO", opened from "NEWS_TAG"): the page in a web view, then the ads and
 * related news of the article, with the comment bar at the bottom.
 */
@PresenterBinding(NewsDetailsNormalPresenter.class)
public class NewsDetailsNormalActivity extends BaseActivity<NewsDetailsNormalPresenter> {
    public static final String EXTRA_NEWS_INFO = "NEWS_INFO";
    public static final String EXTRA_NEWS_TAG = "NEWS_TAG";

    /**
     * ads and relatedNews keep the latest list of each kind separately, so replacing one keeps the
     * other. listItems is what the adapter shows, and it is always rebuilt as ads followed by
     * related news.
     */
    private final ArrayList<News> ads = new ArrayList<>();
    private final ArrayList<News> relatedNews = new ArrayList<>();
    private final ArrayList<News> listItems = new ArrayList<>();
    /**
     * Runs on the main looper, and drops messages once the activity is finishing or has no
     * presenter, so a late message never reaches a closed screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getPresenter() != null && !isFinishing()) {
                getPresenter().handleMessage(msg);
            }
        }
    };
    private News news;
    private String pageUrl;
    private boolean newsInfoFinished = false;
    private TextView backView;
    private TextView fontView;
    private WebView webView;
    private ListView listView;
    private NewsListAdapter adapter;
    private CommentBottomView bottomView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        DetailsPage page = new DetailsPage(this);
        LinearLayout root = page.root;
        backView = page.backView;
        fontView = page.fontView;

        FrameLayout content = new FrameLayout(this);
        listView = new ListView(this);
        webView = new WebView(this);
        // As a header, the web view scrolls with the list. It also shifts list positions by the
        // header count, which the scroll and click code below must subtract.
        listView.addHeaderView(webView);
        content.addView(listView);
        // The comment frames are added after the list view, so they lie over it when shown.
        DetailsPage.addCommentFrames(content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomView = new CommentBottomView(this);
        root.addView(bottomView);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        news = getIntent().getParcelableExtra(EXTRA_NEWS_INFO);
        pageUrl = getIntent().getStringExtra(EXTRA_NEWS_TAG);
        // The adapter exists only from here on, so showAds and showRelatedNews must not be called
        // before initData.
        adapter = new NewsListAdapter(this, listItems);
        listView.setAdapter(adapter);
        getExpansionDelegate().handleExpansion(getPresenter());
        // Without a news extra, no page is loaded, comments are not bound and nothing is recorded.
        if (news != null) {
            getPresenter().loadNews(webView, news, pageUrl);
            getPresenter().initComments(getSupportFragmentManager(), bottomView);
            getPresenter().recordNewsShown(news);
        }
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().createShareView();
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the web view's own long-press handling go ahead after the
                // press is tracked.
                getPresenter().trackLongPress();
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as an index into listItems. A tap on the web view header gives -1
                // from ListView's header wrapper and is rejected by the range check.
                int pos = (int) id;
                if (pos < 0 || pos >= listItems.size()) {
                    return;
                }
                News item = listItems.get(pos);
                // Ad rows open the ad screen; every other row opens another article detail,
                // passing on this screen's page URL.
                getPresenter().handleItemClick(item.getLinkUIEnum() == NewsLinkUIEnum.AD
                                ? NewsDetailsNormalPresenter.ActivityType.ACTIVITY_ADS
                                : NewsDetailsNormalPresenter.ActivityType.ACTIVITY_NEWS_DETAILS,
                        item, pageUrl);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reportVisibleAds(firstVisibleItem, visibleItemCount);
            }
        });
    }

    /**
     * Hands the ad rows now on screen to the presenter, which reports each ad's exposure once.
     */
    private void reportVisibleAds(int firstVisibleItem, int visibleItemCount) {
        // Child i of the list is at adapter position firstVisibleItem + i, and subtracting the
        // header count gives the listItems index. For example, with first visible 0 and one
        // header, i = 0 is the web view (index -1, skipped) and i = 2 is listItems[1]. A new list
        // is built on every scroll callback.
        CopyOnWriteArrayList<AdWrapper> visibleAds = new CopyOnWriteArrayList<>();
        int headers = listView.getHeaderViewsCount();
        for (int i = 0; i < visibleItemCount; i++) {
            int index = firstVisibleItem + i - headers;
            if (index >= 0 && index < listItems.size()) {
                News item = listItems.get(index);
                if (item.getLinkUIEnum() == NewsLinkUIEnum.AD) {
                    visibleAds.add(new AdWrapper(item, listView.getChildAt(i)));
                }
            }
        }
        getPresenter().checkAdsVisibility(new Rect(), visibleAds);
    }

    @Override
    public void onBackPressed() {
        // The back press is tracked even when it only closes the comments.
        getPresenter().trackBackClick();
        // While the presenter refuses to let the page exit, back only hides the comments and the
        // activity stays open.
        if (!getPresenter().canExitPage()) {
            getPresenter().setCommentVisible(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public News getNews() {
        return news;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Key the comments of this article are stored under: its rowkey.
     */
    public String getCommentKey() {
        // Returns null when the activity was opened without a news extra.
        return news == null ? null : news.getRowkey();
    }

    public void setNewsInfoFinished(boolean newsInfoFinished) {
        this.newsInfoFinished = newsInfoFinished;
    }

    public void showAds(LinkedList<News> adList) {
        // Replaces rather than appends; a null list clears the ads.
        ads.clear();
        if (adList != null) {
            ads.addAll(adList);
        }
        updateList();
    }

    public void showRelatedNews(LinkedList<News> related) {
        // Replaces rather than appends; a null list clears the related news.
        relatedNews.clear();
        if (related != null) {
            relatedNews.addAll(related);
        }
        updateList();
    }

    private void updateList() {
        // Rebuilt from scratch each time so that item order stays ads first, then related news.
        listItems.clear();
        listItems.addAll(ads);
        listItems.addAll(relatedNews);
        adapter.notifyDataSetChanged();
    }

    public void onCommentOpen() {
        // Tells the presenter the comments were opened.
        getPresenter().onCommentVisibilityChanged(true);
    }

    public void onCommentClose() {
        // Tells the presenter the comments were closed.
        getPresenter().onCommentVisibilityChanged(false);
    }
}
