/*
 * Backs the ad landing-page H5 activity by driving its web view. onCreate reads the title-bar
 * height once, and setupWebView then installs a client that sends URLs with an APK suffix to a
 * file download instead of the page. The same client shows the activity's loading view when a page
 * starts and hides it when the page finishes. On destroy the window's decor view is emptied before
 * base teardown, and expansion messages arrive through onExpansion.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.ads.ui.AdsDetailsH5Activity;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentFactory;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.widget.customer_webview.VideoEnabledWebView;
import com.gx.dfttsdk.sdk.news.global.NewsConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * Desc: 广告落地页
 */

public class AdsDetailsPresenter extends BasePresenter<AdsDetailsH5Activity> implements ExpansionDelegate.ExpansionListener {
    /**
     * Vertical offset in pixels for the loading view; it stays 0 until onCreate runs, so a page
     * started before then shows the loader with no offset.
     */
    private float titlebarHeight = 0f;

    @Override
    public void onExpansion(Object msg) {
        // The cast throws ClassCastException for any message that is not a
        // RequestViewExpansionEnum.
        handleExpansion((RequestViewExpansionEnum) msg);
    }

    @Override
    protected void onCreate(@NonNull AdsDetailsH5Activity view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);

        // getDimension converts the resource to pixels for the current display density.
        titlebarHeight = getView().getResources().getDimension(R.dimen.shdsn_titlebar_height);
    }

    public void setupWebView(VideoEnabledWebView wv) {
        wv.attach(wv);

        // Replacing the client routes every later navigation in this view through the download
        // check and the loading-view calls below.
        wv.setWebViewClient(new AdsWebViewClient());
    }

    @Override
    protected void onDestroy() {
        try {
            // Emptying the decor view detaches the web view from the window; any exception here is
            // swallowed so that super.onDestroy still runs.
            ViewGroup view = (ViewGroup) getView().getWindow().getDecorView();

            if (view != null) {
                view.removeAllViews();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    public void handleExpansion(RequestViewExpansionEnum msg) {
        if (CollectionUtils.isNull(msg)) {
        }
    }

    private class AdsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.d("shouldOverrideUrlLoading>>" + url);

            // Lowercasing makes the suffix match case-insensitive. The downloader receives the
            // original URL; the default client receives the lowercased one.
            String urlParam = StringUtils.lowerCase(url);
            boolean isLoadSuccess = true;

            // download links are handed to the downloader instead of the WebView
            if (StringUtils.endsWithAny(urlParam, NewsConstants.APK_SUFFIXES)) {
                // The news item's title becomes the download name; leaving isLoadSuccess true
                // tells the WebView not to load this URL itself.
                NewsIntentFactory.downloadFile(getView(), getView().getNews().getTitle(), url);
            } else {
                // The base WebViewClient returns false, so the WebView goes on to load the URL
                // normally.
                isLoadSuccess = super.shouldOverrideUrlLoading(view, urlParam);
            }

            return isLoadSuccess;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The offset is titlebarHeight, so the loader starts below the title bar.
            getView().getLoadingView().show(titlebarHeight);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Started and finished can fire several times for redirects, and each finish hides the
            // loader again.
            getView().getLoadingView().hide();
        }
    }
}
