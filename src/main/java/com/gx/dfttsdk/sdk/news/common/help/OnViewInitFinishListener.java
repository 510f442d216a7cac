/*
 * Callback through which a page hands over its scrollable view once it is built.
 */
package com.gx.dfttsdk.sdk.news.common.help;

import android.view.View;

/**
 * Told the scrollable view of a page once the page is built.
 */
public interface OnViewInitFinishListener {
    void onInitFinish(View scrollableView);
}
