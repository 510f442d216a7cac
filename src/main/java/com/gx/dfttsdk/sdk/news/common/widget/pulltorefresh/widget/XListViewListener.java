package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

import com.cyralin.weatherexpress.widget.XListView;

/**
 * Pull-to-refresh and load-more callbacks of the SDK lists: the app XListView's listener.
 */
public interface XListViewListener extends XListView.ListRefreshListener {
}
