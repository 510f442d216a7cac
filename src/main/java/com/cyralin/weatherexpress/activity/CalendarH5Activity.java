/*
 * Shows an almanac web page in a WebView under a custom title bar. onCreate binds the views and
 * starts the frame animation behind the loading overlay. Then loadPage enables JavaScript,
 * installs the two clients and loads the page. The chrome client hides the overlay once progress
 * passes 70. The view client keeps every link inside this WebView and cancels loads that hit SSL
 * errors. Both the title-bar back button and the hardware back key step back through the WebView
 * history before closing the screen.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyralin.weatherexpress.R;

/**
 * H5老黄历
 * 
 */
public class CalendarH5Activity extends com.oa.eastfirst.BaseStatusBarActivity implements
		View.OnClickListener {

	/** 标题栏布局 */
	private RelativeLayout titleLayout = null;
	/** 加载条布局 */
	private RelativeLayout loadProgressLayout = null;
	/** 加载图标 */
	private ImageView loadProgressImage = null;
	/** 返回按钮 */
	private ImageView backButton = null;
	/** WebView */
	private WebView webView = null;
	/** 加载动画 */
	private AnimationDrawable loadAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_h5);
		// bindViews must run first, because loadPage uses the webView field it sets.
		bindViews();
		loadPage();
	}
	
	/**
	 * 加载网页
	 */
	private void loadPage() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);		
		webView.setWebViewClient(new CalendarWebViewClient());
		webView.setWebChromeClient(new CalendarWebChromeClient());
		webView.loadUrl("http://m.go108.com.cn/sc/huangli2");
	}

	private void bindViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_calendar_title);
		configContentBellowStatusBarView(titleLayout,this);
		backButton  = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(CalendarH5Activity.this);
		webView = (WebView) findViewById(R.id.calendar_webview);
		
		loadProgressLayout = (RelativeLayout)findViewById(R.id.rl_load_progress);
		
		loadProgressImage = (ImageView) findViewById(R.id.iv_load_prograss);
		//启动加载帧动画
		loadAnimation = (AnimationDrawable)loadProgressImage.getBackground();
		if (null != loadAnimation) {
			loadAnimation.start();
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			if(null != webView && webView.canGoBack()){
				webView.goBack();
			}else{
				this.finish();
			}
			break;

		default:
			break;
		}
	}
	
	class CalendarWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			System.out.println();
			// The overlay goes away before the page is complete, for example at 71 percent; later
			// progress calls only hide it again.
			if(newProgress > 70) {
				loadProgressLayout.setVisibility(View.GONE);
				if(loadAnimation != null) {
					loadAnimation.stop();
				}
			}
		}
	}
	
	class CalendarWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Loading the URL here and returning true keeps navigation inside this WebView rather
			// than handing it to another app.
			view.loadUrl(url);
            return true;
		}
		
		 @Override  
		 public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
	         // cancel stops the load that hit the certificate error instead of proceeding with it.
	         handler.cancel();
		 }   
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			// When there is history the key is consumed; otherwise the screen finishes and the
			// event still goes on to the superclass.
			if(null != webView && webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				this.finish();
			}
		}  
		return super.onKeyDown(keyCode, event);
	}
	
	private void releaseAnimation(AnimationDrawable ad) {
		if (ad != null) {
			ad.stop();
			for (int i = 0, n = ad.getNumberOfFrames(); i < n; i++) {
				Drawable frame = ad.getFrame(i);
				if (frame instanceof BitmapDrawable) {
					((BitmapDrawable) frame).getBitmap().recycle();
				}
				frame.setCallback(null);
			}
			ad.setCallback(null);
		}
	}
}
