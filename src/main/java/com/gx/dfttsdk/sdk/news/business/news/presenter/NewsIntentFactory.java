/*
 * Chooses the detail screen for a News item from its link type and fills the caller's Intent with
 * the extras that screen reads; download ads are sent to the system download queue instead of
 * opening a screen. buildDetailIntent returns the same Intent it was given, with class and extras
 * set, or null when nothing should be started, so callers must check for null before starting an
 * activity. downloadFile is the only place in this class that enqueues a download, and it can also
 * be called directly.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.gx.dfttsdk.news.core_framework.constants.FrameworkConstants;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.ads.ui.AdsDetailsH5Activity;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsH5Activity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsNormalActivity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsDetailsTopicActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.business.video.ui.NewsDetailsVideoActivity;
import com.gx.dfttsdk.sdk.news.common.base.toast.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>@Description : 信息流Activity工厂类</p>
 * 构造详情页-封装传参数据
 * 封装所有详情页跳转
 *
 */

public class NewsIntentFactory {

    /**
     * 构造详情页 生成Intent
     */
    public static Intent buildDetailIntent(Context context, Intent intent, final News news, String tag, boolean
            isShowCloseIcon) {
        DebugLog.dump(news);
        // Each case sets the target class and puts the item under the key NEWS_INFO. Only NORMAL,
        // VIDEO_LOCAL and TOPIC also get NEWS_TAG, and only NORMAL gets NEWS_ISSHOWCLOSE. The key
        // strings must match what the target screen reads.
        switch (news.getLinkUIEnum()) {
            case NORMAL:
                intent.setClass(context, NewsDetailsNormalActivity.class);
                intent.putExtra("NEWS_INFO", news);
                intent.putExtra("NEWS_TAG", tag);
                intent.putExtra("NEWS_ISSHOWCLOSE", isShowCloseIcon);
                break;
            case VIDEO_LOCAL:
                intent.setClass(context, NewsDetailsVideoActivity.class);
                intent.putExtra("NEWS_INFO", news);
                intent.putExtra("NEWS_TAG", tag);
                break;
            case H5: {
                // An H5 item without a URL has nothing to load, so null is returned and the intent
                // is left unchanged.
                if (CollectionUtils.isEmpty(news) || StringUtils.isEmpty(news.getUrl())) {
                    return null;
                }
                intent.setClass(context, NewsDetailsH5Activity.class);
                intent.putExtra("NEWS_INFO", news);
                break;
            }
            case AD: {

                if (CollectionUtils.isEmpty(news) || StringUtils.isEmpty(news.getUrl())) {
                    return null;
                }
                //下载连接
                if (news.getAds().isDownload()) {
                    downloadFile(context, news.getTitle(), news.getUrl());
                    return null;
                } else {
                    // The click is reported when the intent is built, not when the activity
                    // actually starts.
                    NewsStatistics.reportAdsClick(context, news);

                    DebugLog.d(news);
                    //广告跳转
                    intent.setClass(context, AdsDetailsH5Activity.class);
                    intent.putExtra("NEWS_INFO", news);
                }
                break;

            }
            case TOPIC:
                intent.setClass(context, NewsDetailsTopicActivity.class);
                intent.putExtra("NEWS_INFO", news);
                intent.putExtra("NEWS_TAG", tag);
                break;
            case GALLERY:
                intent.setClass(context, NewsDetailsGalleryActivity.class);
                intent.putExtra("NEWS_INFO", news);
                break;
            // Any link type without its own case yields null, so a new type needs a case here
            // before it can be opened.
            default:
                return null;
        }
        // This is the caller's own Intent instance, now carrying the class and extras set above.
        return intent;
    }


    /**
     * 下载文件
     */
    public static void downloadFile(Context context, String noticeTitle, String
            downloadUrl) {
        DebugLog.d("downLoadFile>>" + downloadUrl);
        try {
            // A null or empty title gives just the "正在下载" suffix, both in this toast and in the
            // notification description below.
            ToastUtils.show(context, (StringUtils.isEmpty(noticeTitle) ? "" : noticeTitle) + "正在下载");
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downloadUrl);

            // The request is configured before it is queued. Every download, whatever its URL, is
            // written under the single name FrameworkConstants.DOWNLOAD_FILE_NAME in the app's
            // external Downloads directory.
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.allowScanningByMediaScanner();//设置可以被系统的Downloads应用扫描到
            // Only Wi-Fi is allowed, and roaming is disabled further down. On mobile data the
            // system download manager holds the request instead of transferring it.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            //设置可见和可管理
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDescription((StringUtils.isEmpty(noticeTitle) ? "" : noticeTitle) + "正在下载");
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载
            //自定义文件路径
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                    FrameworkConstants.DOWNLOAD_FILE_NAME);
            //将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id
            //**下载后 可在通知栏查看下载进度
            downloadManager.enqueue(request);
        } catch (Exception e) {
        }
    }
}
