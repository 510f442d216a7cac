/*
 * A WebView subclass whose setup configures a given WebView's settings for embedded video; attach
 * makes the same call.
 */
package com.gx.dfttsdk.sdk.news.common.widget.customer_webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for news and ad pages, set up to play the videos those pages embed.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns on what page videos need: JavaScript, DOM storage, playback without a tap, wide
     * viewport, and a chrome client for the video views.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Page players need JavaScript and DOM storage, and lifting the gesture rule lets scripts
        // start playback.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Wide viewport together with overview mode makes the page honor its viewport tag and
        // start zoomed out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain platform chrome client, so its full-screen video callbacks keep their default
        // behavior.
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void attach(WebView webView) {
        setup(webView);
    }
}
