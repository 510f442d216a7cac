/*
 * Shows a web page whose address comes from the launching Intent's "weather.news.url" extra, under
 * a title bar pushed below the status bar on KitKat and later. Links that start with "scheme:" go
 * to another app through an ACTION_VIEW intent, and .apk downloads go to DownloadService. The back
 * action walks the WebView history before it falls back to the base activity.
 */
package com.cyralin.weatherexpress.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.download.DownloadService;

public class WebViewActivity extends BaseStatusBarActivity {

	private WebView webView;
	private RelativeLayout titleBar;
	private View rootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lets the window content draw under the status bar on KitKat and later; the title bar
		// margin set below keeps the title clear of it.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_news_layout);
		DensityUtil.setStatusBarColor(this, R.color.title_color, true);
		rootView = findViewById(R.id.rootView);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		// Gives the title bar full width, tab_bar_height height and a top margin equal to the
		// status bar height, so with a 24 px status bar the bar starts at y = 24.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tab_bar_height));
			lp.setMargins(0, DensityUtil.getStatusBarHeight(this), 0, 0);
			titleBar.setLayoutParams(lp);
		}
		webView = (WebView) findViewById(R.id.webView_weather_news);
		Intent intent = getIntent();
		// Without an Intent the WebView stays blank and gets no client or download listener.
		if (intent != null) {
			String url = intent.getStringExtra("weather.news.url");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading the link itself; if no app
					// handles it, the ActivityNotFoundException is swallowed and the page stays
					// where it is.
					if (url.startsWith("scheme:") || url.startsWith("scheme:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
						return true;
					}
					// Every other URL loads inside the WebView.
					return false;
				}
			});
			webView.setDownloadListener(new ApkDownloadListener());
		}

	}

	class ApkDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Only URLs ending in .apk start the download service; all other download requests are
			// ignored.
			if (url.endsWith(".apk")) {
				Intent intent = new Intent(WebViewActivity.this, DownloadService.class);
				intent.putExtra("download_url", url);
				startService(intent);
			}
		}
	}
	
	@Override
	public void doBack(View view) {
		// Back steps through the page history first, and only the first page hands back handling
		// to the base activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}else{
			super.doBack(view);
		}
		
	}
}
