package com.gx.dfttsdk.sdk.news.business.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.video.presenter.VideoNewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.business.video.presenter.VideoNewsItemBinder;
import com.gx.dfttsdk.sdk.news.common.base.ChannelPagesFragment;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * The video section: a tab per video channel, each a list of videos that play in the list.
 */
@PresenterBinding(VideoNewsFragmentPresenter.class)
public class VideoNewsFragment extends ChannelPagesFragment<VideoNewsFragmentPresenter, VideoNewsFragment.VideoListPage> {
    /**
     * Row type of VideoNewsItemBinder that plays the video in the list.
     */
    private static final int VIDEO_ROW = 4;

    @Override
    protected VideoListPage newPage(ColumnTag column) {
        return new VideoListPage(getActivity(), column);
    }

    @Override
    protected void initData(Bundle savedState) {
        setOnErrorRetryListener(getPresenter());
        getPresenter().loadColumns();
    }

    @Override
    protected void setViewListener() {
        viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getPresenter().reportTagSwipe(columnList, currentIndex, position);
                currentIndex = position;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getPresenter().setActive(!hidden);
    }

    /**
     * The type of the channel shown, sent as the page the videos are opened from.
     */
    public String getCurrentColumn() {
        return currentIndex < columnList.size() ? columnList.get(currentIndex).getType() : null;
    }

    /**
     * The videos of one channel.
     */
    public class VideoListPage extends PageItem implements XListViewListener {
        private final Activity activity;
        private final ColumnTag column;
        private final XListView listView;
        private final CopyOnWriteArrayList<News> news = new CopyOnWriteArrayList<>();
        private final VideoNewsItemBinder binder = new VideoNewsItemBinder();
        private final NetPageIndex pageIndex = new NetPageIndex();
        private final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return news.size();
            }

            @Override
            public Object getItem(int position) {
                return news.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return binder.bindItemView(activity, null, VIDEO_ROW, news.get(position), getPresenter(), position,
                        convertView, parent, null, null, null, null, null);
            }
        };

        VideoListPage(Activity activity, ColumnTag column) {
            super(activity);
            this.activity = activity;
            this.column = column;
            listView = new XListView(activity);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(false);
        }

        @Override
        public View getView() {
            return listView;
        }

        @Override
        public String getPageTitle() {
            return column.getName();
        }

        @Override
        public void onPageShow() {
            dismissErrorPage();
            if (pageIndex.needRefresh()) {
                onRefresh();
            }
        }

        @Override
        public void onRefresh() {
            load(true);
        }

        @Override
        public void onLoadMore() {
            load(false);
        }

        private void finishLoading() {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(DateUtils.getCurrentTime());
        }

        private void load(boolean refresh) {
            if (news.isEmpty()) {
                showProgressPage(0);
            }
            pageIndex.setRefresh(refresh);
            NewsListLoader.getInstance6().loadNewsList(activity, column, column.getType(), pageIndex.getPageIndex(),
                    pageIndex.getStartKey(), new SimpleCallback<ArrayList<DfttNewsInfo>, LinkedList<News>>() {
                        @Override
                        public void handleResponse(LinkedList<News> data, ArrayList<DfttNewsInfo> serverData, @Nullable Response response) {
                            dismissProgressPage();
                            pageIndex.appendPage(news, data);
                            finishLoading();
                            adapter.notifyDataSetChanged();
                            if (news.isEmpty()) {
                                showErrorPage(RequestViewExpansionEnum.LIST, 0);
                            }
                        }

                        @Override
                        public void onError(String errorType, String msg, @Nullable Response response, @Nullable Exception ex) {
                            dismissProgressPage();
                            pageIndex.appendPage(news, null);
                            finishLoading();
                            if (CollectionUtils.isEmpty(news)) {
                                showErrorPage(RequestViewExpansionEnum.LIST, 0);
                            }
                        }
                    });
        }
    }
}
