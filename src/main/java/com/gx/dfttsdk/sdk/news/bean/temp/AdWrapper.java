/*
 * Pairs an ad's News with the View that shows it, both fixed at construction. Only the shown flag
 * changes, so a caller can check and set it to report exposure at most once per wrapper.
 */
package com.gx.dfttsdk.sdk.news.bean.temp;

import android.view.View;

import com.gx.dfttsdk.sdk.news.bean.News;

/**
 * An ad shown on a detail page with the view that shows it, and whether its exposure has been
 * reported.
 */
public class AdWrapper {
    private final News ad;
    private final View view;
    private boolean shown;

    public AdWrapper(News ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    public News getAd() {
        return ad;
    }

    public View getView() {
        return view;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
