/*
 * Shows one of eight horoscope and divination web pages in a WebView, chosen by the "show_type"
 * intent extra. onCreate first maps that extra to pageType, then binds the views and starts the
 * loading animation, then sets up the WebView and loads the title and link for that type. The
 * WebView stays invisible while loading; when progress reaches 100, the chrome client hides the
 * loading overlay and shows the WebView. Links open inside the same WebView and loads with SSL
 * errors are cancelled. Both the title-bar back button and the hardware back key step through the
 * WebView history before closing the screen.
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
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 星座H5页面
 *
 */
public class ConstellH5Activity extends com.oa.eastfirst.BaseStatusBarActivity implements
		View.OnClickListener {

	/** 塔罗占卜H5链接 */
	private String tarotUrl = "https://al.go108.com/sc/qudao16/taluossj/";
	/** 星座匹对H5链接 */
	private String matchUrl = "http://m.go108.com.cn/sc/xingzuopeidui/?tqkb";
	/** 星盘查询H5链接 */
	private String chartUrl = "http://m.go108.com.cn/sc/xingpan/?tqkb";
	/** 星座桃花H5链接 */
	private String peachBlossomUrl = "http://m.go108.com.cn/sc/xzmrth/?tqkb";
	/** 星座性格H5链接 */
	private String personalityUrl = "http://m.go108.com.cn/shichang/xingzuoxingge/?tqkb";
	/** 塔罗爱情H5链接 */
	private String tarotLoveUrl = "https://al.go108.com/sc/qudao16/tarot_yetwait/";
	/** 星座合盘H5链接 */
	private String compatibilityUrl = "https://al.go108.com/sc/qudao16/lovehepan/";
	/** 符文占卜H5链接 */
	private String runeUrl = "https://al.go108.com/sc/qudao16/luenfuwen/";

	/** 塔罗占卜 */
	private static final int TYPE_TAROT = 0;
	/** 星座匹对 */
	private static final int TYPE_MATCH = 1;
	/** 星盘查询 */
	private static final int TYPE_CHART_QUERY = 2;
	/** 星座桃花 */
	private static final int TYPE_PEACH_BLOSSOM = 3;
	/** 星座性格 */
	private static final int TYPE_PERSONALITY = 4;
	/** 塔罗爱情 */
	private static final int TYPE_TAROT_LOVE = 5;
	/** 星座合盘 */
	private static final int TYPE_COMPATIBILITY = 6;
	/** 符文占卜 */
	private static final int TYPE_RUNE = 7;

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
	/** 标题 */
	private TextView titleText = null;

	/** 跳转类型 */
	private int pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constell_h5);
		// Order matters here: pageType must be set before loadPageForType reads it, and initViews
		// must set webView and titleText before initWebView uses them.
		parseShowType();
		initViews();
		initWebView();
	}

	/**
	 * 解析跳转类型
	 */
	private void parseShowType() {
		if (null != getIntent()) {
			// An unknown or missing extra, or a null intent, matches no branch, so pageType keeps
			// its default 0, which is TYPE_TAROT, and the tarot page loads.
			String showType = getIntent().getStringExtra("show_type");
			if ("tlzhanbu".equals(showType)) {
				//塔罗占卜
				pageType = TYPE_TAROT;
			} else if ("peidui".equals(showType)) {
				//星座匹对
				pageType = TYPE_MATCH;
			} else if ("chaxun".equals(showType)) {
				//星盘查询
				pageType = TYPE_CHART_QUERY;
			} else if ("taohua".equals(showType)) {
				//桃花占卜
				pageType = TYPE_PEACH_BLOSSOM;
			} else if ("xingge".equals(showType)) {
				//性格分析
				pageType = TYPE_PERSONALITY;
			} else if ("tlloving".equals(showType)) {
				//塔罗爱情
				pageType = TYPE_TAROT_LOVE;
			} else if ("hepan".equals(showType)) {
				//星座合盘
				pageType = TYPE_COMPATIBILITY;
			} else if ("fwzhanbu".equals(showType)) {
				//符文占卜
				pageType = TYPE_RUNE;
			}
		}
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The clients are installed before loadPageForType, so the first load already reports
		// progress to ConstellWebChromeClient.
		webView.setWebViewClient(new ConstellWebViewClient());
		webView.setWebChromeClient(new ConstellWebChromeClient());
		loadPageForType();
	}

	private void loadPageForType() {
		// Each branch sets the title and loads that type's link; for example, "hepan" from the
		// intent gives TYPE_COMPATIBILITY, which shows the compatibility title and loads
		// compatibilityUrl.
		if (pageType==TYPE_TAROT) {
			titleText.setText("塔罗占卜");
			webView.loadUrl(tarotUrl);
		} else if (pageType==TYPE_MATCH) {
			titleText.setText("星座配对");
			webView.loadUrl(matchUrl);
		} else if (pageType==TYPE_CHART_QUERY) {
			titleText.setText("星盘查询");
			webView.loadUrl(chartUrl);
		} else if (pageType==TYPE_PEACH_BLOSSOM) {
			titleText.setText("星座桃花");
			webView.loadUrl(peachBlossomUrl);
		} else if (pageType==TYPE_PERSONALITY) {
			titleText.setText("星座性格");
			webView.loadUrl(personalityUrl);
		} else if (pageType==TYPE_TAROT_LOVE) {
			titleText.setText("塔罗爱情");
			webView.loadUrl(tarotLoveUrl);
		} else if (pageType==TYPE_COMPATIBILITY) {
			titleText.setText("星座合盘");
			webView.loadUrl(compatibilityUrl);
		} else if (pageType==TYPE_RUNE) {
			titleText.setText("符文占卜");
			webView.loadUrl(runeUrl);
		}
		// Hiding the WebView right after loadUrl keeps partly loaded content off screen until
		// ConstellWebChromeClient shows it at 100 percent.
		webView.setVisibility(View.INVISIBLE);
	}


	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_constell_title);
		configContentBellowStatusBarView(titleLayout, this);
		backButton  = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(ConstellH5Activity.this);
		webView = (WebView) findViewById(R.id.constell_webview);
		loadProgressLayout = (RelativeLayout) findViewById(R.id.rl_load_progress);
		loadProgressImage = (ImageView) findViewById(R.id.iv_load_prograss);
		titleText = (TextView) findViewById(R.id.tv_constell_title);
		//启动加载帧动画
		loadProgressLayout.setVisibility(View.VISIBLE);
		// The background is set from anim_news_load before it is read back and cast; the cast
		// throws if that resource is not an AnimationDrawable.
		loadProgressImage.setBackgroundResource(R.drawable.anim_news_load);
		loadAnimation = (AnimationDrawable) loadProgressImage.getBackground();
		if (null != loadAnimation) {
			loadAnimation.start();
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			// The title-bar back button follows the same rule as the back key: go back in the
			// WebView history when possible, otherwise finish.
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

	class ConstellWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Unlike the calendar screen, the overlay stays until progress reaches 100; the
			// WebView is made visible inside the null check on loadAnimation, right after the
			// overlay is hidden.
			if(newProgress >= 100) {
				loadProgressLayout.setVisibility(View.GONE);
				if(loadAnimation != null) {
					loadAnimation.stop();
					loadProgressLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	class ConstellWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		/**
		 * Returning true after loading the URL in the same view keeps every link inside this
		 * WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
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
			// With history the key is consumed and the page goes back; otherwise the screen
			// finishes and the event still goes on to the superclass.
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
