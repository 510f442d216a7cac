/*
 * Base class for one page shown by CustomViewPager. Subclasses provide the page View, its tab
 * title and an onPageShow hook, which the pager calls whenever the page becomes selected. It also
 * holds an optional plain title and two Universal Image Loader option sets that subclasses can
 * build before loading pictures.
 */
package com.gx.dfttsdk.sdk.news.common.widget.viewpage;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public abstract class PageItem {
    private static final String TAG = PageItem.class.getSimpleName();
    private Activity activity;
    private String title;
    /**
     * 图片加载参数
     */
    protected DisplayImageOptions imageOptions;
    /**
     * 备用图片加载参数
     */
    protected DisplayImageOptions imageOptionsAlt;

    public PageItem(Activity activity) {
        this.activity = activity;
    }

    // ======================================抽象函数

    public abstract View getView();

    public abstract String getPageTitle();

    public abstract void onPageShow();

    // ========================================

    public List getTabList() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 设置option Image
     */
    public void initImageOptions(int defaultImage, int errorPage) {

        // defaultImage is shown both while loading and for an empty URI, and errorPage is shown on
        // failure. Images are cached in memory and on disk, and EXIF orientation is honoured.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(errorPage).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * 设置option Image 备份
     */
    public void initImageOptionsAlt(int defaultImage, int errorPage) {

        // Builds the same settings into imageOptionsAlt, so a subclass can keep a second
        // placeholder pair next to the first.
        imageOptionsAlt = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(errorPage).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * 视图绑定
     *
     * @param root
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(@NonNull View root, @IdRes final int id) {
        // The cast is unchecked: a wrong E type fails with ClassCastException at the call site,
        // and an id not found under root gives null.
        return (E) root.findViewById(id);
    }

}
