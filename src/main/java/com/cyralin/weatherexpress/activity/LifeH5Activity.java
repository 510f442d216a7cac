/*
 * Loads one of two fixed H5 pages into a JavaScript-enabled WebView, chosen by the show_type
 * extra, and keeps the WebView invisible while a frame-animation spinner runs. The chrome client's
 * progress callback is the only place that ends the loading state. The view client keeps all
 * navigation inside the WebView and refuses pages with certificate errors. onCreate must read
 * showType before initWebView runs, and initViews must come before initWebView because initWebView
 * uses the views it finds.
 */
package com.cyralin.weatherexpress.activity;

import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 生活指数中的H5页面（麻将占卜、周公解梦），页面类型由"show_type"传入。
 * Same pattern as ConstellH5Activity: the page stays hidden behind the loading animation until
 * it has fully loaded, links open inside the WebView, and back steps through its history.
 */
public class LifeH5Activity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {

    /** 麻将占卜H5链接 */
    private String majiangUrl = "http://h5.weather.example/life/majiang/";
    /** 周公解梦H5链接 */
    private String jiemengUrl = "http://h5.weather.example/life/jiemeng/";

    private RelativeLayout titleLayout;
    private RelativeLayout loadProgressLayout;
    private ImageView loadProgressImage;
    private ImageView backButton;
    private WebView webView;
    private AnimationDrawable loadAnimation;
    private TextView titleText;

    /** 页面类型 */
    private String showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_h5);
        // A missing extra leaves showType null, and initWebView then falls to its default page.
        if (getIntent() != null) {
            showType = getIntent().getStringExtra("show_type");
        }
        initViews();
        initWebView();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_life_title);
        configContentBellowStatusBarView(titleLayout, this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.life_webview);
        loadProgressLayout = (RelativeLayout) findViewById(R.id.rl_load_progress);
        loadProgressImage = (ImageView) findViewById(R.id.iv_load_prograss);
        titleText = (TextView) findViewById(R.id.tv_life_title);
        loadProgressLayout.setVisibility(View.VISIBLE);
        // Setting the animation-list as the background and reading it back yields the
        // AnimationDrawable to start and stop. The cast assumes anim_news_load is an
        // animation-list.
        loadProgressImage.setBackgroundResource(R.drawable.anim_news_load);
        loadAnimation = (AnimationDrawable) loadProgressImage.getBackground();
        if (null != loadAnimation) {
            loadAnimation.start();
        }
    }

    private void initWebView() {
        // Settings and both clients are in place before loadUrl, so the very first load already
        // uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LifeWebViewClient());
        webView.setWebChromeClient(new LifeWebChromeClient());
        // Any type other than "jiemeng" opens the majiang page.
        if ("jiemeng".equals(showType)) {
            titleText.setText("周公解梦");
            webView.loadUrl(jiemengUrl);
        } else {
            titleText.setText("麻将占卜");
            webView.loadUrl(majiangUrl);
        }
        // Hidden after loadUrl has started. Loading continues while the view is invisible, and
        // onProgressChanged shows it once progress reaches 100.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The title-bar back icon behaves like the system back key: it walks back through
                // the WebView history and closes the screen only from the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers a key event arriving before initViews has assigned webView.
        // Returning true consumes the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LifeWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress reaches 100 again for every page loaded inside the WebView, including
            // followed links. Repeating the hide, stop and show steps is harmless.
            if (newProgress >= 100) {
                loadProgressLayout.setVisibility(View.GONE);
                if (loadAnimation != null) {
                    loadAnimation.stop();
                }
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    class LifeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link, including links to other
            // hosts, in this WebView instead of handing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() refuses the page whose certificate check failed, so that page is not shown.
            handler.cancel();
        }
    }
}
