/*
 * Shows a web page for the News passed in the launching Intent under EXTRA_NEWS_INFO. initData
 * reads that parcel, lets the presenter configure the web view, applies text zoom, then loads the
 * news URL. initData depends on initViews having already found webView. Back presses from the
 * system or from the back label step through the web view's history before the activity closes.
 */
package com.gx.dfttsdk.sdk.news.business.ads.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsDetailsPresenter;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsWebHelper;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;
import com.gx.dfttsdk.sdk.news.common.widget.customer_webview.VideoEnabledWebView;

@PresenterBinding(value = AdsDetailsPresenter.class)
public class AdsDetailsH5Activity extends BaseActivity<AdsDetailsPresenter> {
    public static final String EXTRA_NEWS_INFO = "NEWS_INFO";

    private TextView backButton;
    private VideoEnabledWebView webView;
    private ViewGroup videoLayout;
    private View nonVideoLayout;

    private News news;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.shdsn_activity_ads_detail_h5;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Casts the presenter to ExpansionDelegate.ExpansionListener, so AdsDetailsPresenter must
        // implement that interface or this throws ClassCastException.
        getExpansionDelegate().handleExpansion((ExpansionDelegate.ExpansionListener) getPresenter());
        backButton = (TextView) findViewById(R.id.dftt_newschilprimmaryddetail_tv_back);
        webView = (VideoEnabledWebView) findViewById(R.id.webview);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        news = intent.getParcelableExtra(EXTRA_NEWS_INFO);
        DebugLog.log(news);
        // When the extra is missing or the util reports it empty, the web view is neither set up
        // nor loaded.
        if (!CollectionUtils.isEmpty(news)) {
            // Setup runs before loadUrl so the presenter's settings and the text zoom already
            // apply to the first page load.
            bindWebView();
            webView.loadUrl(news.getUrl());
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the label steps back through web
                // history just like the system back key.
                onBackPressed();
            }
        });
    }

    private void bindWebView() {
        getPresenter().setupWebView(webView);
        NewsWebHelper.applyTextZoom(webView);
    }

    @Override
    public void onBackPressed() {
        // With two pages visited, the first press returns to the first page and the second press
        // closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public News getNews() {
        return news;
    }
}
