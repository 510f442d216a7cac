/*
 * Shows one web page in a WebView. The page address arrives as an intent extra under SHOW_URL. A
 * looping frame animation covers the screen while the page loads, and the WebView appears only
 * when the chrome client reports full progress. onCreate must run readIntentUrl and initViews
 * before initWebView, because initWebView reads url and the view fields. Back presses, from the
 * title bar button or the hardware key, step back through WebView history while any exists, then
 * close the activity.
 */
package com.cyralin.weatherexpress.business.TopicNews;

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
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.cyralin.weatherexpress.R;

public class TopicH5Activity extends BaseStatusBarActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backButton;
    private String url;
    /**
     * Intent extra key that callers use to pass the address; readIntentUrl reads it into url.
     */
    public static final String SHOW_URL = "show.url";
    private RelativeLayout loadProgressLayout;
    private ImageView loadProgressImage;
    private AnimationDrawable loadAnimation;
    private TextView titleText;
    private RelativeLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_h5);
        // Order matters here: url and every view field must be set before initWebView uses them.
        // An intent without the extra leaves url null.
        readIntentUrl();
        initViews();
        initWebView();
    }

    private void readIntentUrl() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra(SHOW_URL);
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // This client keeps link clicks inside this WebView; the chrome client drives the loading
        // overlay.
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        titleText.setText("最新专题");
        // The WebView is hidden right after the load starts so a half-drawn page stays out of
        // sight. ProgressChromeClient makes it visible again at 100 percent.
        webView.loadUrl(url);
        webView.setVisibility(View.INVISIBLE);

    }

    private void initViews() {
        titleBar= (RelativeLayout) findViewById(R.id.rl_life_title);
        configContentBellowStatusBarView(titleBar,this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.life_webview);
        loadProgressLayout = (RelativeLayout) findViewById(R.id.rl_load_progress);
        loadProgressImage = (ImageView) findViewById(R.id.iv_load_prograss);
        titleText = (TextView) findViewById(R.id.tv_life_title);

        loadProgressLayout.setVisibility(View.VISIBLE);
        // The animation is the image's background drawable, so it is read back after the resource
        // is set. The cast needs anim_news_load to be an animation list.
        loadProgressImage.setBackgroundResource(R.drawable.anim_news_load);
        loadAnimation = (AnimationDrawable) loadProgressImage.getBackground();
        if (loadAnimation != null) {
            loadAnimation.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Follows the same rule as the hardware back key: go back in page history while
                // any exists, otherwise close the activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Returning true after goBack consumes the key, so the activity stays open.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }


    /**
     * Stops the animation, recycles the bitmap behind each bitmap frame and clears every frame's
     * callback, so the frames no longer hold their bitmaps or refer back to a view.
     */
    private void recycleAnimation(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            animationDrawable.stop();
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100, and only the final report hides the loading overlay.
            // The WebView is shown only when loadAnimation is non-null, which initViews sets when
            // the background is an animation.
            if (newProgress >= 100) {
                loadProgressLayout.setVisibility(View.GONE);
                if (loadAnimation != null) {
                    loadAnimation.stop();
                    loadProgressLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Loads the new address in place and returns true, so the system does not hand the
            // link to another app.
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error, so such a page never displays
            // and the WebView stays hidden.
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
