/*
 * Shows one gallery column as a pull-to-refresh list and loads its pictures page by page from
 * GalleryRepository. Every load goes through loadPage: onPageShow, onRefresh and onLoadMore pass a
 * refresh flag, and the callback adds the fetched items to the shared news list through pageIndex.
 * Each callback then stops the list's pull indicators and redraws the adapter. Progress, error and
 * detail screens are not handled here; they are passed up to the owning NewsGalleryPage, which
 * also supplies the pull flags.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.GalleryAdapter2;
import com.gx.dfttsdk.sdk.news.business.gallery.data.GalleryRepository;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * 图集列表页
 */

public class GalleryListPage extends PageItem implements XListViewListener {

    private Activity activity;
    private GalleryAdapter2 adapter;//图集列表适配器
    private XListView listView;
    /**
     * Holds the rows on screen and is passed to the adapter; it is changed only in the request
     * callbacks, and each change is followed by a redraw so the list matches it.
     */
    private CopyOnWriteArrayList<News> news = new CopyOnWriteArrayList<>();
    private News currentNews = new News();
    private View rootView;
    private ColumnTag column = new ColumnTag();
    /**
     * Holds the paging state: the page number and size sent with each request, the refresh flag,
     * and whether onPageShow needs a new load.
     */
    private NetPageIndex pageIndex = new NetPageIndex();
    private String columnId;

    /**
     * Extra height added to the progress and error pages; it comes from the same dimension
     * NewsGalleryPage adds, so the total offset is twice that value.
     */
    private float headerHeight = 0.0F;
    /**
     * Column type; it is passed to the detail screen when a row is opened.
     */
    private String columnKey = "";
    private NewsGalleryPage parentPage;

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    /**
     * The order of steps matters: initListView reads the pull flags from parentPage, so parentPage
     * must be set first, and createAdapter and bindItemClick both use the listView that
     * initListView finds.
     */
    public GalleryListPage(Activity activity, NewsGalleryPage parentPage, ColumnTag column) {
        super(activity);
        this.column = column;
        columnKey = this.column.getType();
        this.activity = activity;
        this.parentPage = parentPage;
        this.columnId = this.column.getName();
        rootView = LayoutInflater.from(activity).inflate(R.layout.shdsn_view_gallery, null);
        headerHeight = activity.getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
        initListView();
        createAdapter();
        bindItemClick();
    }

    private void createAdapter() {
        adapter = new GalleryAdapter2(activity, news);
        listView.setAdapter(adapter);
    }

    private void initListView() {
        listView = (XListView) rootView.findViewById(R.id.xlv);
        listView.setXListViewListener(this);
        applyPullFlags();
        listView.setAutoLoadEnable(false);
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getPageTitle() {
        return columnId;
    }

    @Override
    public void onPageShow() {
        // Loads only when pageIndex asks for it, so swiping back to a page that already has data
        // does not request it again.
        if (pageIndex.needRefresh()) {
            onRefresh();
        }
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id is used as the index into news; a negative id is skipped so that rows
                // without an item open nothing.
                int pos = (int) id;
                if (pos >= 0) {
                    parentPage.openNews(NewsFragmentPresenter.ActivityType.ACTIVITY_NEWS_GALLERY_DETAILS, news.get(pos), columnKey);
                }

            }
        });
    }

    /**
     * Stops the pull indicators before redrawing, so the list never keeps spinning after its data
     * has arrived.
     */
    private void updateList() {
        finishLoading();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        loadPage(false);
    }


    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    private void loadPage(final boolean refresh) {

        // A full-page progress view is shown only while the list is empty; later loads rely on the
        // list's own pull indicators.
        if (CollectionUtils.isEmpty(news)) {
            parentPage.showProgressPage(headerHeight);
        }

        // The refresh flag is set before the request so that appendPage can tell whether the
        // result starts the list again or extends it.
        pageIndex.setRefresh(refresh);
        GalleryRepository.getInstance().fetchPictures(activity, column, column.getType(),
                pageIndex.getPageIndex(), pageIndex.getPageSize(),
                new SimpleCallback<ArrayList<DfttPictureInfo>, LinkedList<News>>() {
                    @Override
                    public void handleResponse(LinkedList<News> netNews, ArrayList<DfttPictureInfo> clientNews, @Nullable Response response) {

                        parentPage.hideErrorPage();
                        // On success the error page is hidden first; if the merged list is still
                        // empty afterwards, it is shown again below.
                        pageIndex.appendPage(news, netNews);

                        updateList();

                        pageIndex.setLoading(false);

                        if (CollectionUtils.isEmpty(news)) {
                            parentPage.showErrorPage(RequestViewExpansionEnum.LIST, headerHeight);
                        }
                    }


                    @Override
                    public void onError(String url, String errorMessage, @Nullable Response response, @Nullable Exception exception) {
                        pageIndex.setLoading(false);
                        // The same merge is called with null on failure, so pageIndex can update
                        // its paging state without adding items.
                        pageIndex.appendPage(news, null);
                        finishLoading();
                        if (CollectionUtils.isEmpty(news)) {
                            parentPage.showErrorPage(RequestViewExpansionEnum.LIST, headerHeight);
                        }
                    }
                });
    }

    /**
     * Copies the parent's pull flags into this page and applies them to the list; it does nothing
     * before the list exists.
     */
    public void applyPullFlags() {
        if (listView != null) {
            refreshEnable = parentPage.isRefreshEnable();
            loadMoreEnable = parentPage.isLoadMoreEnable();
            listView.setPullLoadEnable(loadMoreEnable);
            listView.setPullRefreshEnable(refreshEnable);
        }
    }

    public View getListView() {
        return listView;
    }

}
