/*
 * Shows a news item as a web page under the shared title bar. initViews builds the page with a
 * VideoEnabledWebView filling the rest of the screen. initData reads the News parcelable, lets the
 * presenter set up the web view, applies the text zoom, then loads the statistics URL. Back first
 * walks the web view's history and leaves the screen only when there is none. The font view opens
 * sharing through the presenter, and onDestroy destroys the web view.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsDetailsH5Presenter;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsWebHelper;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;
import com.gx.dfttsdk.sdk.news.common.widget.customer_webview.VideoEnabledWebView;

/**
 * A news item shown as its web page ("NEWS_INFO"), loaded with the statistics parameters.
 */
@PresenterBinding(NewsDetailsH5Presenter.class)
public class NewsDetailsH5Activity extends BaseActivity<NewsDetailsH5Presenter> {
    public static final String EXTRA_NEWS_INFO = "NEWS_INFO";

    private TextView backView;
    private TextView fontView;
    private VideoEnabledWebView webView;

    @Override
    protected int getLayoutId() {
        // The layout comes from initViews, which builds it in code and calls setContentView
        // itself, so no layout resource id is returned.
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        DetailsPage page = new DetailsPage(this);
        LinearLayout root = page.root;
        backView = page.backView;
        fontView = page.fontView;
        webView = new VideoEnabledWebView(this);
        // A height of 0 with weight 1 gives the web view all the height below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        News news = getIntent().getParcelableExtra(EXTRA_NEWS_INFO);
        // The presenter's setup and the text zoom both happen before loadUrl, so the first request
        // already runs with them.
        getPresenter().initWebView(webView);
        NewsWebHelper.applyTextZoom(webView);
        // Without the extra, nothing is loaded and the web view stays empty.
        if (news != null) {
            webView.loadUrl(NewsWebHelper.buildStatisticsUrl(news));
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
                // Tapping the "Aa" view opens the share view, not a font setting.
                getPresenter().showShare();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back one page inside the web view while it has history; only with no history left
        // does the activity finish the default way.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class teardown; getWebView must not be used
        // after this.
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }
}
