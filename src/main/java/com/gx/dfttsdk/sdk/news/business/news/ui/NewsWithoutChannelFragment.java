/*
 * Shows a single news feed, of the type set through setNewsType, as a pull-to-refresh list in a
 * fragment with no channel tabs. The base fragment's hooks inflate the layout and find the views,
 * and initData then attaches the adapter and starts the first load. Each load first asks the ads
 * manager for list ads and then, on success or error, requests the news page. The page index
 * object merges that page and the ads into newsList, the adapter's backing list. Callers may
 * change the refresh and load-more switches at any time; they reach the list once it exists. The
 * presenter receives row clicks and visibility changes.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsRequestManager;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsWithoutChannelFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.converter.RefreshAnimator;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

@PresenterBinding(NewsWithoutChannelFragmentPresenter.class)
public class NewsWithoutChannelFragment extends BaseFragment<NewsWithoutChannelFragmentPresenter> implements XListViewListener {

    private TextView refreshHeadView;
    private View xlvHeader;
    /**
     * Paging state kept across loads: it supplies the page number and start key for each request,
     * merges results into newsList and records whether the first load has finished.
     */
    private NetPageIndex netPageIndex = new NetPageIndex();
    /**
     * Item count of the last response, 0 when empty; sets the size of the refresh animation.
     */
    private int refreshSize = 0;
    /**
     * False while the header animation runs; pull-downs are refused until RefreshAnimator reports
     * its end.
     */
    private boolean isAnimatorisRefreshEnd = true;
    private XListView xlv;
    /**
     * Same instance the adapter reads, so it is changed in place and redrawn with
     * notifyDataSetChanged.
     */
    private CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<>();
    /**
     * Ads from the latest ads answer, replaced on every answer and passed to the next merge.
     */
    private LinkedList<News> adsList = new LinkedList<>();
    private News news = new News();
    private NewsListAdapter newsAdapter;
    /**
     * Feed type sent with both requests; while it is null or empty no news request is made.
     */
    private String newsType;
    private float marginTop = 0;
    /**
     * Receives the list once initData has built it, so it has to be set before initData runs to be
     * called at all.
     */
    private OnViewInitFinishListener onViewInitFinishListener;
    //是否可下拉刷新
    private boolean refreshEnable = true;
    //是否可以上拉加载
    private boolean loadMoreEnable = true;
    private View view;
    private FrameLayout flProm;
    /**
     * 上次刷新的时间
     */
    private long upRefreshTime = 0;
    /**
     * 最后显示的索引
     */
    private int lastVisibilePosition = 0;


    @Override
    protected View onCreateView(ViewGroup parent, Bundle savedState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_activity_news_without_channel, parent, false);
        return view;
    }

    @Override
    protected void initViews(View rootView) {
        // Only finds views and inflates the list header here; all wiring happens in initData.
        xlv = (XListView) $(rootView, R.id.xlv);
        flProm = (FrameLayout) $(rootView, R.id.fl_prom);
        xlvHeader = LayoutInflater.from(getActivity()).inflate(R.layout.shdsn_layout_news_view_header, null);
        refreshHeadView = (TextView) xlvHeader.findViewById(R.id.dftt_news_headview_refresh);
    }


    @Override
    protected void initData(Bundle savedState) {
        // Listener and switches are set first, the header is added before the adapter, and the
        // adapter exists before the first load, so merged items have a view to appear in.
        xlv.setXListViewListener(this);
        updateChildViewRefreshLoad();
        xlv.setAutoLoadEnable(false);
        xlv.addHeaderView(xlvHeader);
        newsAdapter = new NewsListAdapter(ctx, newsList);
        xlv.setAdapter(newsAdapter);
        scrollableContainer();
        setOnErrorRetryListener(getPresenter());
        // The first load runs as a refresh; upRefreshTime is stamped after the request is issued.
        updateDataFromServer(true);
        upRefreshTime = System.currentTimeMillis();
    }

    @Override
    protected void setViewListener() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header row, so the row id indexes newsList; negative
                // ids are skipped.
                int pos = (int) id;
                if (pos >= 0) {
                    News news = newsList.get(pos);
                    getPresenter().openNewsDetails(NewsWithoutChannelFragmentPresenter.ActivityType.ACTIVITY_NEWS_DETAILS, news);

                }
            }
        });
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return flProm;
    }

    /**
     * 通知刷新
     */
    public void notifyDataSetChanged() {
        // Closes both indicators before redrawing.
        onLoadOver();
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Starts a refresh only when refreshing is enabled and the last refresh animation has
        // ended; otherwise it only closes the indicator.
        if (refreshEnable) {
            if (isAnimatorisRefreshEnd) {
                upRefreshTime = System.currentTimeMillis();
                updateDataFromServer(true);
            } else {
                onLoadOver();
            }
        } else {
            onLoadOver();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Loads the next page with isRef false when load-more is enabled; otherwise it only closes
        // the indicator.
        if (loadMoreEnable) {
            updateDataFromServer(false);
        } else {
            onLoadOver();
        }
    }

    /**
     * 关闭刷新加载，重置时间
     */
    private void onLoadOver() {
        xlv.stopRefresh();
        xlv.stopLoadMore();
        xlv.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * 从服务器拉取数据
     *
     * @param isRef true为下拉刷新，false为上拉加载更多
     */
    private void updateDataFromServer(final boolean isRef) {

        // The progress page is shown only while the list is empty, so later loads keep existing
        // rows visible.
        if (CollectionUtils.isEmpty(newsList)) {
            showProgressPage(marginTop);
        }
        netPageIndex.setRefresh(isRef);
        DebugLog.d("netPageIndex>>" + netPageIndex);
        // The ads request carries no column tag, only the feed type, with the page number as a
        // string, for example 3 becomes "3".
        AdsRequestManager.getInstance().requestAds(this, getActivity(), AdsRequestManager.AdsRequestType.LIST,
                null, newsType, "", netPageIndex.getPageIndex() + "",
                new AdsRequestManager.AdsRequestListener() {
                    @Override
                    public void onSuccess(ArrayList<News> adsList, ArrayList<News> adsExtraDataBeanList, String adsExtraDataKey,
                                          String adsExtraDataTitle, String adsExtraDataUrl, AdsRequestManager.AdsRequestType adsRequestType) {

                        dismissErrorPage();
                        // Old ads are dropped on every answer so each page merges only with its
                        // own ads.
                        NewsWithoutChannelFragment.this.adsList.clear();
                        if (!CollectionUtils.isEmpty(adsList)) {
                            NewsWithoutChannelFragment.this.adsList.addAll(adsList);
                        }
                        getNewsDataFromServer(isRef);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // A failed ads request still lets the news request run, with no ads.
                        dismissErrorPage();
                        adsList.clear();
                        getNewsDataFromServer(isRef);
                    }
                });
    }

    /**
     * 只拉取数据时调用
     *
     * @param isRef 是否刷新
     */
    private void getNewsDataFromServer(final boolean isRef) {
        // StringUtils.isEmpty treats null and "" alike; with no feed type nothing else in this
        // method runs.
        if (StringUtils.isEmpty(newsType)) {
            return;
        }
        if (CollectionUtils.isEmpty(newsList)) {
            showProgressPage(marginTop);
        }
        DebugLog.d("netPageIndex>>" + netPageIndex);
        NewsListLoader.getInstance6().loadNewsList(ctx, null, newsType, netPageIndex.getPageIndex(), netPageIndex.getStartKey(), new SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>>() {
            @Override
            public void handleResponse(LinkedList<News> items, ArrayList<DfttNewsInfo> innerItems, @Nullable Response response) {
                // The response size becomes the position for markRefreshPosition, for example 8
                // items gives 8.
                lastVisibilePosition = items.size();
                dismissProgressPage();
                dismissErrorPage();
                refreshSize = CollectionUtils.isEmpty(items) ? 0 : items.size();
                netPageIndex.mergeNewsList(newsList, items, adsList);
                // With refresh on, the refresh position is marked, rows are redrawn only when
                // items arrived, a refresh scrolls to the top, and the animation plays on every
                // answer. With refresh off, rows are always redrawn and the animation plays only
                // on the first answer.
                if (refreshEnable) {
                    netPageIndex.markRefreshPosition(newsList, lastVisibilePosition, isRef, upRefreshTime);
                    if (!CollectionUtils.isEmpty(items)) {
                        notifyDataSetChanged();
                        if (isRef) {
                            xlv.smoothScrollToPosition(0);
                        }
                    } else {
                        onLoadOver();
                    }
                    showRefreshAnim(isRef);
                } else {
                    notifyDataSetChanged();
                    // Still true on the first answer because the flag is cleared only after this
                    // branch.
                    if (netPageIndex.isFirstLoad()) {
                        showRefreshAnim(isRef);
                    }
                }

                // Cleared after both branches, so the check above can still see the first answer.
                netPageIndex.setFirstLoad(false);
                // The error page shows only if nothing is listed after merging, so a failed later
                // page keeps the old rows.
                if (CollectionUtils.isEmpty(newsList)) {
                    showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                }
            }

            @Override
            public void onError(String code, String msg, @Nullable Response response, @Nullable Exception error) {
                // Closes the progress page, marks the first load done and merges with no items and
                // no ads; the error page appears only when no rows exist.
                dismissProgressPage();
                netPageIndex.setFirstLoad(false);
                netPageIndex.mergeNewsList(newsList, null, null);
                onLoadOver();
                if (CollectionUtils.isEmpty(newsList)) {
                    showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                }
            }
        });
    }


    /**
     * The animator reports its running state into isAnimatorisRefreshEnd, which gates onRefresh;
     * after a refresh the list scrolls to the top when the animation finishes.
     */
    private void showRefreshAnim(final boolean isRef) {
        RefreshAnimator.getInstance().startRefreshAnim(refreshHeadView, refreshSize, new RefreshAnimator.RefreshAnimListener() {

            @Override
            public void onAnimatorEndChanged(boolean isRefreshAnimatorEnd) {
                NewsWithoutChannelFragment.this.isAnimatorisRefreshEnd = isRefreshAnimatorEnd;
            }

            @Override
            public void onAnimatorFinish() {
                if (isRef) {
                    xlv.smoothScrollToPosition(0);
                }
            }
        });
    }


    private void scrollableContainer() {
        // Does nothing when no listener was set before initData.
        if (onViewInitFinishListener != null) {
            onViewInitFinishListener.onInitFinish(xlv);
        }
    }


    /**
     * Fragment 隐藏与显示 回调显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden true means the fragment is no longer shown, so the presenter gets the inverse.
        getPresenter().setFragmentShow(!hidden);
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsType() {
        return newsType;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    /**
     * Setters may run before views exist; updateChildViewRefreshLoad then skips the list, and
     * initData applies the stored values.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
        updateChildViewRefreshLoad();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        updateChildViewRefreshLoad();
    }

    public void setOnViewInitFinishListener(OnViewInitFinishListener onViewInitFinishListener) {
        this.onViewInitFinishListener = onViewInitFinishListener;
    }

    /**
     * 更新ListView对刷新和加载的支持
     */
    public void updateChildViewRefreshLoad() {
        // A no-op until initViews has found the list.
        if (xlv != null) {
            xlv.setPullLoadEnable(loadMoreEnable);
            xlv.setPullRefreshEnable(refreshEnable);
        }
    }
}
