/*
 * Provides two static helpers for article web pages. applyTextZoom turns the stored font-size
 * setting into a WebView text-zoom percentage scaled by the font scale. buildStatisticsUrl appends
 * user, device, channel, source and list-position parameters to a news URL. Any value that is
 * missing is sent as the literal text "null" rather than left out.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.webkit.WebView;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.common.converter.ShareUtils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>@Description : 信息流web工具类</p>
 */
public class NewsWebHelper {

    /**
     * A four-letter placeholder string that stands in for missing values in the query.
     */
    private static final String NULL_VALUE = "null";

    /**
     * 设置字体大小
     */
    public static void applyTextZoom(WebView webView) {
        int textSize;
        // The size is turned into a string before matching, so only the exact texts 21, 19, 17 and
        // 15 match. Example: size 19 with scale 1.2 gives (int)(115 × 1.2) = 138. An unknown size
        // such as 18 falls back to 100 × scale.
        switch ("" + ShareUtils.getFontSize()) {
            case "21":
                textSize = (int) (120 * ShareUtils.getFontScale());
                break;
            case "19":
                textSize = (int) (115 * ShareUtils.getFontScale());
                break;
            case "17":
                textSize = (int) (100 * ShareUtils.getFontScale());
                break;
            case "15":
                textSize = (int) (90 * ShareUtils.getFontScale());
                break;
            default:
                textSize = (int) (100 * ShareUtils.getFontScale());
                break;
        }
        // With a null WebView the zoom is computed but not applied.
        if (webView != null) {
            webView.getSettings().setTextZoom(textSize);
        }
    }

    /**
     * 获取文章http请求地址
     */
    public static String buildStatisticsUrl(News news) {
        // The result stays empty when the item or its URL is empty.
        String url = "";
        if (!CollectionUtils.isEmpty(news) && !StringUtils.isEmpty(news.getUrl())) {
            // 文章地址
            url = news.getUrl();
            String accid = DFTTSdkNews.getInstance().getUserId();

            StatisticsLog statistics = news.getStatisticsLog();

            // LinkedHashMap keeps insertion order, so the parameters appear in the URL in the
            // order they are put.
            Map<String, String> paramsMap = new LinkedHashMap<>();
            //公共参数
            DefaultParameter defaultParameter = DefaultParameter.getInstance();
            // ttaccid and ttloginid both carry the same user id.
            paramsMap.put("ttaccid", StringUtils.isEmpty(accid) ? NULL_VALUE : accid);// 登陆用户
            paramsMap.put("ime", StringUtils.isEmpty(defaultParameter.getIme()) ? NULL_VALUE : defaultParameter.getIme());
            paramsMap.put("ver", StringUtils.isEmpty(defaultParameter.getVer()) ? NULL_VALUE : defaultParameter.getVer());

            paramsMap.put("appqid", StringUtils.isEmpty(defaultParameter.getAppqid()) ? NULL_VALUE : defaultParameter.getAppqid());
            paramsMap.put("ttloginid", StringUtils.isEmpty(accid) ? NULL_VALUE : accid);
            paramsMap.put("apptypeid", StringUtils.isEmpty(defaultParameter.getApptypeid()) ? NULL_VALUE : defaultParameter.getApptypeid());
            paramsMap.put("appver", StringUtils.isEmpty(defaultParameter.getAppver()) ? NULL_VALUE : defaultParameter.getAppver());
            paramsMap.put("deviceid", StringUtils.isEmpty(defaultParameter.getDeviceid()) ? NULL_VALUE : defaultParameter.getDeviceid());

            // 渠道id
            DFTTSdkNewsConfig mDFTTSdkConfig = DFTTSdkNews.getInstance().getdFTTSdkConfig();
            paramsMap.put("qid", StringUtils.isEmpty(mDFTTSdkConfig.getAdsQid()) ? NULL_VALUE : mDFTTSdkConfig.getAdsQid());
            //来源
            String fr = NULL_VALUE;

            // The source starts as "null" and is replaced by the column name if there is one. A
            // referring article's URL then overrides both. Example: column "tech" with refer news
            // at URL u gives fr=u.
            ColumnTag column = news.getColumnTag();
            if (!CollectionUtils.isEmpty(column)) {
                fr = column.getName();
            }
            if (!CollectionUtils.isEmpty(statistics)) {
                News refer_news = statistics.getReferNews();
                if (!CollectionUtils.isEmpty(refer_news)) {
                    fr = refer_news.getUrl();
                }
            }
            paramsMap.put("fr", fr);

            //统计参数：idx（索引位置）、pgnum（页码）、ishot、recommedtype、ispush、pushts、pushLabel
            if (CollectionUtils.isEmpty(statistics)) {
                paramsMap.put("idx", NULL_VALUE);
                paramsMap.put("pgnum", NULL_VALUE);
                paramsMap.put("ishot", NULL_VALUE);
                paramsMap.put("recommedtype", NULL_VALUE);
                paramsMap.put("ispush", NULL_VALUE);
                paramsMap.put("pushts", NULL_VALUE);
                paramsMap.put("pushLabel", NULL_VALUE);
            } else {
                // idx and pgnum are converted to text by string concatenation.
                paramsMap.put("idx", "" + statistics.getIdx());
                paramsMap.put("pgnum", "" + statistics.getPgnum());
                paramsMap.put("ishot", statistics.getIshot());
                paramsMap.put("recommedtype", statistics.getRecommendType());
                paramsMap.put("ispush", statistics.getIspush());
                String pushts = statistics.getPushts();
                paramsMap.put("pushts", StringUtils.isEmpty(pushts) ? NULL_VALUE : pushts);
                String pushLable = statistics.getPushLabel();
                paramsMap.put("pushLabel", StringUtils.isEmpty(pushLable) ? NULL_VALUE : pushLable);
            }

            // The original article URL is the base, and the map entries are added as its query
            // parameters.
            url = com.gx.dfttsdk.news.core_framework.net.okhttputils.utils.HttpUtils.createUrlFromParams(url, paramsMap);

        }
        return url;
    }

}
