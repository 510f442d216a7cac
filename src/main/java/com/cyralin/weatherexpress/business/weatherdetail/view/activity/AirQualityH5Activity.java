/*
 * Shows an air-quality web page for one district inside a WebView under a custom title bar.
 * onCreate reads the district from the intent, then initViews finds the views, titles the screen
 * with the district name and calls setupWebView, which builds the page address from the district
 * code and starts loading it. AirQualityWebViewClient keeps followed links in the same WebView and
 * retitles the screen for city pages by looking the code up in cityNames. The back key walks the
 * web history before leaving the screen.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.Calendar;

public class AirQualityH5Activity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Read from the "districtbo" intent extra. Its name feeds the title and its code feeds the
     * page address, so initViews needs the extra to be present.
     */
    private DistrictBO district;
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout titleBar;
    private DistrictDatabase cityNames;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_festival_h5);
        loadDistrict();
        initViews();
        // Runs after initViews because rootLayout is only looked up there. This fixed color
        // replaces whatever background the layout declares.
        rootLayout.setBackgroundColor(Color.parseColor("#2a72b2"));
        bindClick();

        cityNames = new DistrictDatabase();
    }

    private void loadDistrict() {
        Intent intent = getIntent();
        district = (DistrictBO) intent.getSerializableExtra("districtbo");
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_air_root);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_air_title);
        webView = (WebView) findViewById(R.id.air_webview);
        titleBar = (RelativeLayout) findViewById(R.id.rl_air_title);
        configContentBellowStatusBarView(titleBar,this);

        titleView.setText(district.getArea_name()+"空气质量");
        setupWebView();
    }

    private void setupWebView() {
        // On API 19 and later the WebView uses any cached copy, even an expired one, and goes to
        // the network only when nothing is cached.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new AirQualityWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The district code becomes the first path segment, the same shape the client parses when
        // retitling; for code c01 this loads the site root plus "c01/kuaibao.html".
        webView.loadUrl("http://m.airinfo.example/" + district.getCode() +"/kuaibao.html");
    }

    private void bindClick() {
        backButton.setOnClickListener(this);
    }

    private void updateBackground() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 17 count as day; 6 and 18 already get the night background.
        if (hour > 6 && hour < 18) {
            rootLayout.setBackgroundResource(R.drawable.w_bg_duoyun);
        } else {
            rootLayout.setBackgroundResource(R.drawable.w_bg_night);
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

    class AirQualityWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String needLoadUrl) {
            // Loading the address here and returning true keeps every followed link inside this
            // WebView.
            view.loadUrl(needLoadUrl);
            System.out.println("风语"+needLoadUrl);
            // The first path segment of a city page is the city code; show that city's name in the title
            if (needLoadUrl.startsWith("http://m.airinfo.example/") && !needLoadUrl.startsWith("http://m.airinfo.example/air")) {
                // Once the prefix is cut off, an address ending in "c01/kuaibao.html" leaves
                // "c01/kuaibao.html", and the first piece of the split on "/" is "c01". Addresses
                // under the air path fail the check above and keep the current title.
                int length = "http://m.airinfo.example/".length();
                String temp = needLoadUrl.substring(length);
                String[] split = temp.split("/");
                String cityCode = split[0];

                String cityName = cityNames.getNameByCode(cityCode);
                titleView.setText(cityName + "空气质量");
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited in the WebView; only when there is no history
        // does normal back handling close the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
