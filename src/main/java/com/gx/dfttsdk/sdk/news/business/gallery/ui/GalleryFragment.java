package com.gx.dfttsdk.sdk.news.business.gallery.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.GalleryAdapter2;
import com.gx.dfttsdk.sdk.news.business.gallery.data.GalleryRepository;
import com.gx.dfttsdk.sdk.news.business.gallery.presenter.GalleryFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.ChannelPagesFragment;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * The picture section: a tab per picture channel, each a list of galleries.
 */
@PresenterBinding(GalleryFragmentPresenter.class)
public class GalleryFragment extends ChannelPagesFragment<GalleryFragmentPresenter, GalleryFragment.GalleryPage> {
    @Override
    protected GalleryPage newPage(ColumnTag column) {
        return new GalleryPage(getActivity(), column);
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
                currentIndex = position;
                getPresenter().reportColumnClick(columnList, position);
            }
        });
    }

    /**
     * The galleries of one picture channel.
     */
    public class GalleryPage extends PageItem implements XListViewListener {
        private final Activity activity;
        private final ColumnTag column;
        private final XListView listView;
        private final CopyOnWriteArrayList<News> news = new CopyOnWriteArrayList<>();
        private final GalleryAdapter2 adapter;
        private final NetPageIndex pageIndex = new NetPageIndex();

        GalleryPage(Activity activity, ColumnTag column) {
            super(activity);
            this.activity = activity;
            this.column = column;
            listView = new XListView(activity);
            adapter = new GalleryAdapter2(activity, news);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int pos = (int) id;
                    if (pos >= 0 && pos < news.size()) {
                        getPresenter().reportTitleClick(GalleryPage.this.column);
                        getPresenter().handleActivity(GalleryFragmentPresenter.ActivityType.ACTIVITY_NEWS_GALLERY_DETAILS,
                                news.get(pos), GalleryPage.this.column.getName());
                    }
                }
            });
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
            GalleryRepository.getInstance().fetchPictures(activity, column, column.getType(),
                    pageIndex.getPageIndex(), pageIndex.getStartKey(),
                    new SimpleCallback<ArrayList<DfttPictureInfo>, LinkedList<News>>() {
                        @Override
                        public void handleResponse(LinkedList<News> data, ArrayList<DfttPictureInfo> serverData, @Nullable Response response) {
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
