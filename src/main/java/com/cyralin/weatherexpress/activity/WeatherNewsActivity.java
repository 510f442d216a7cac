/*
 * Opens the page named by the "weather.news.url" extra in an in-app WebView, with the title bar
 * laid out below a translucent status bar. When launched from a notification, it records one of
 * two push event names to MobclickAgent and Utils.logEvent. Only http or https URLs are loaded,
 * both in onCreate and when a new Intent arrives. Links clicked inside stay in the same WebView,
 * and injected JavaScript hides two page elements as loading progresses and when it finishes.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WeatherNewsActivity extends BaseStatusBarActivity {

    private WebView webView;
    private RelativeLayout titleBar;
    private View rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 沉浸式状态栏优雅适配，只兼容 4.4 及更高版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Window flags and the translucent format are applied before super.onCreate and
            // setContentView, so the content is laid out with them already in place.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_news_layout);
        //沉浸式状态栏适配
        DensityUtil.setStatusBarColor(this, R.color.title_color, true);
        rootView = findViewById(R.id.rootView);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // On KitKat and later the content extends under the status bar, so the title bar gets a
        // top margin equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tab_bar_height));
            layoutParams.setMargins(0, DensityUtil.getStatusBarHeight(this), 0, 0);
            titleBar.setLayoutParams(layoutParams);
        }

        webView = (WebView) findViewById(R.id.webView_weather_news);
        String weather_news_url = this.getIntent().getStringExtra("weather.news.url");
        boolean isDfttNewsPush = getIntent().getBooleanExtra("isDfttNewsPush", false);

        if (getIntent() != null && getIntent().getBooleanExtra("isFromNofication", false)) {
            // 友盟推送统计
            if (isDfttNewsPush) {
                MobclickAgent.onEvent(this, "push_type");
                Utils.logEvent("push_type");
            } else {
                MobclickAgent.onEvent(this, "newpush3");
                Utils.logEvent("newpush3");
            }
        }

        webView.getSettings().setJavaScriptEnabled(true);//允许JS交互

        // An empty or non-web URL leaves the page blank, and neither client is installed.
        if (!TextUtils.isEmpty(weather_news_url) && isWebUrl(weather_news_url)){
             webView.loadUrl(weather_news_url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading in the same view keeps navigation inside the app instead of handing
                    // the link to another app.
                    view.loadUrl(url);   //使用当前WebView处理跳转
                    return true;    //true表示此事件在此处被处理
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // 隐藏评论框和内容
                    webView.loadUrl("javascript:(function(){document.getElementById(\"news_check\").style.display='none';" +
                            "   document.getElementById(\"SOHUCS\").style.display='none';" +
                            "   })()");
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Passes every request through unchanged.
                    return super.shouldInterceptRequest(view, url);
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Running the same script on each progress step hides the elements before the
                    // page finishes loading, not only at the end.
                    super.onProgressChanged(view, newProgress);
                    // 进度变化时同样隐藏评论框和内容
                    webView.loadUrl("javascript:(function(){document.getElementById(\"news_check\").style.display='none';" +
                            "   document.getElementById(\"SOHUCS\").style.display='none';" +
                            "   })()");
                }
            });
        }
    }
    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String weather_news_url = intent.getStringExtra("weather.news.url");
        if (webView != null && weather_news_url != null && isWebUrl(weather_news_url)){
            webView.loadUrl(weather_news_url);
        }
        super.onNewIntent(intent);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
