/*
 * Adds no behaviour of its own: each of the three constructors hands its arguments straight to the
 * parent list class, so the view can be built in code or inflated from XML, which uses the
 * two-argument form.
 */
package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's pull-to-refresh list: the app's XListView under the SDK's name, so the SDK layouts
 * can name it.
 */
public class XListView extends com.cyralin.weatherexpress.widget.XListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
