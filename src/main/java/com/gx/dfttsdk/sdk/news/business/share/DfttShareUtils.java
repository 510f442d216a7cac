package com.gx.dfttsdk.sdk.news.business.share;

import android.app.Activity;
import android.content.Intent;

import com.gx.dfttsdk.sdk.news.bean.News;

import org.apache.commons.lang3.StringUtils;

/**
 * Shares a news item through the system share sheet.
 */
public class DfttShareUtils {
    private final Activity activity;

    public DfttShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the title and url of the news as text.
     */
    public void share(News news) {
        if (activity == null || news == null || StringUtils.isEmpty(news.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.trimToEmpty(news.getTitle()) + " " + news.getUrl());
        activity.startActivity(Intent.createChooser(intent, news.getTitle()));
    }
}
