/*
 * Shows a web page, whose address comes from the intent's loadurl extra, in a WebView under a
 * title bar with a back button. onCreate reads the URL, finds the views, then configures and loads
 * the WebView, and last wires the back button. The URL must be read before initWebView, because
 * the page is loaded there. Links open inside the same WebView, and the hardware back key steps
 * back through its history before it leaves the screen.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;

public class FestivalH5Activity extends BaseStatusBarActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;
    private WebView webView;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_h5);

        readIntentUrl();
        initViews();
        initWebView();
        bindListeners();

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and newer, cached resources are used whenever they exist, even if expired,
            // and the network is used only when nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Both overrides only defer to the default WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new FestivalWebViewClient());
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and the wide view port lets the page's viewport meta tag set its
        // width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);


        webView.loadUrl(url);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_air_root);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_air_title);
        webView = (WebView) findViewById(R.id.air_webview);

        configContentBellowStatusBarView(titleLayout, this);

        // Sets the status bar to a fixed color through DensityUtil, after the title has been
        // placed below the status bar.
        DensityUtil.setStatusBarColor(this, Color.parseColor("#2666a0"));
    }

    private void readIntentUrl() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("loadurl");
            System.out.println("风雨" + url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key goes to the previous page while the WebView has history; otherwise the
        // default handling runs, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    class FestivalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such a page is not shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
