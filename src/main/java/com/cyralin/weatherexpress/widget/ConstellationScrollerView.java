/*
 * ScrollView that passes every scroll change to one optional listener set by setOnScrollListener;
 * each call replaces the previous listener.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ConstellationScrollerView extends ScrollView {

    private ConstellationScrollListener scrollListener;

    public ConstellationScrollerView(Context context) {
        this(context, null);
    }

    public ConstellationScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // The first two numbers passed are the new horizontal and vertical offsets and the
            // last two the previous ones, whatever the interface's parameter names say.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(ConstellationScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ConstellationScrollListener {
        void onScrolled(View constellationScrollView, int dx, int dy, int scrollX, int scrollY);
    }
}
