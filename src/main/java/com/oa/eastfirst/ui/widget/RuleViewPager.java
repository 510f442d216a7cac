/*
 * Adds no behaviour to ViewPager; its two constructors let it be created in code or inflated from
 * XML, which uses the two-argument form.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页城市切换的ViewPager，由HomeViewManager创建页面并交给WeatherPageManager管理。
 * It is nested in MainActivity's weather/news pager; the outer pager leaves a drag to it while
 * it can still scroll that way, so paging out to the news page happens from the last city.
 */
public class RuleViewPager extends ViewPager {

    public RuleViewPager(Context context) {
        super(context);
    }

    public RuleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
