/*
 * Shows a fixed web page in a WebView, with a looping loading animation over it until page
 * progress passes 70. onCreate must call initViews before initWebView, because the web view and
 * the progress views are looked up there. Links open inside the same WebView, and both the back
 * icon and the Back key step back through its history before closing the activity. Loading stops
 * when a page's TLS certificate check fails.
 */
package com.cyralin.weatherexpress.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.cyralin.weatherexpress.R;

/**
 * 明日历H5页面
 */
public class TomorrowCalendarH5Activity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private WebView webView;
    private RelativeLayout progressLayout;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_h5);
        initViews();
        initWebView();
    }

    private void initWebView() {
        // JavaScript is turned on before the page loads so that the page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CalendarWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl("http://weather.example/wannianli/tomorrow/index.html");
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_calendar_title);
        configContentBellowStatusBarView(titleLayout,this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.calendar_webview);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_load_progress);
        loadingImage = (ImageView) findViewById(R.id.iv_load_prograss);
        progressLayout.setVisibility(View.VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.anim_news_load);
        // The frame animation is the background drawable set on the line above; it starts only if
        // that cast gives a non-null value.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if(loadingAnimation != null){
            loadingAnimation.start();
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println();
            // The overlay is hidden once progress is above 70 rather than at 100; for example 71
            // hides it and 70 keeps it.
            if(newProgress > 70){
                progressLayout.setVisibility(View.GONE);
                if(loadingAnimation != null){
                    loadingAnimation.stop();
                }
            }
        }
    }
    class CalendarWebViewClient extends WebViewClient {

        /**
         * Loads each clicked link in this same WebView and returns true, so links do not open in
         * another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                // Goes back one page in the web history if there is one; otherwise closes the
                // activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back while there is web history to go back to.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
                // With no history left the activity is closed, and the key then still goes on to
                // the superclass handler.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the animation, recycles the bitmap of each BitmapDrawable frame and clears the frame
     * and animation callbacks; the frames cannot be drawn after this.
     */
    private void recycleAnimation(AnimationDrawable animation){
        if(animation != null){
            animation.stop();
            int N = animation.getNumberOfFrames();
            for (int i = 0; i < N; i++) {
                Drawable frame = animation.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animation.setCallback(null);
        }
    }
}
