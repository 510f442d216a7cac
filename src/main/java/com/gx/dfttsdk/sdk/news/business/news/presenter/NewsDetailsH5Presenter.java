/*
 * Presenter for the H5 news detail screen. It builds the share panel, keeps the page's text zoom
 * in step with the font-size setting, and sets up the web view. It registers with the event bus on
 * each resume and unregisters only on destroy, so font-size change events still reach it while the
 * screen is paused. Each share action and each such event applies the text zoom again, through
 * NewsWebHelper, to the view's web view.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsH5Activity;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.gx.dfttsdk.sdk.news.common.widget.share.ShareView;
import com.gx.dfttsdk.sdk.news.common.widget.customer_webview.VideoEnabledWebView;

/**
 * <pre>
 * Description:  新闻详情H5处理中心
 * </pre>
 */

public class NewsDetailsH5Presenter extends BasePresenter<NewsDetailsH5Activity> {
    private WebView webView;
    /*分享视图展示*/
    private ShareView shareView;

    /**
     * 共享视图及监听事件处理
     */
    public void showShare() {
        // 初始化视图
        shareView = new ShareView(getView(), ShareUtils.getShareId() + "");
        // After the share is handed to ShareUtils, the current text zoom is applied again to the
        // page in the view's web view.
        shareView.setShareListener(new ShareView.ShareListener() {
            @Override
            public void onShare(String shareMedia) {
                ShareUtils.share(shareMedia, context, eventBus);

                //应用当前字体大小
                NewsWebHelper.applyTextZoom(getView().getWebView());
            }
        });
    }

    /**
     * 消息处理中心
     *
     * @param message 消息
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        // Only CONFIG_FONT_SIZE_CHANGE is handled; every other message type falls through to the
        // empty default.
        switch (message.type) {
            //切换字体大小，应用到页面
            case CONFIG_FONT_SIZE_CHANGE: {
                NewsWebHelper.applyTextZoom(getView().getWebView());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The isRegistered check stops a second register call when the screen resumes more than
        // once before it is destroyed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        super.onResume();
    }

    /**
     * 初始化webview
     *
     * @param webView
     */
    public void initWebView(VideoEnabledWebView webView) {
        // 设置
        webView.setup(webView);
        //设置WebView属性
        webView.setWebViewClient(new WebViewClient());
    }
}
