/*
 * Presenter for the channel news fragment. It loads the column list and fills the view's column
 * pager from the column tag cache. It opens channel management and news or gallery detail screens,
 * reacts to font-size, channel-change and ad-shown events, and sends click statistics. loadColumns
 * feeds loadColumnList on success and shows a COLUMN error page on failure; a COLUMN retry on a
 * channel page calls loadColumns again, which closes that loop. isFragmentShow is true from
 * onResume until onPause or onDestroy and gates ad impression reporting, while bus registration
 * lasts from resume to destroy.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.channel.ui.ChannelManageActivity;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.business.news.column.NewsListLoader;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsChannelView;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsGalleryPage;
import com.gx.dfttsdk.sdk.news.business.news.ui.SearchResultPage;
import com.gx.dfttsdk.sdk.news.business.statistics.NewsStatistics;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.PageItem;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

/**
 * currentPage is read fresh from the view before each use. isFragmentShow gates AD_LIST_SHOW
 * reporting, since the bus registration also lasts through pauses.
 */
public class NewsFragmentPresenter extends BasePresenter<NewsFragment> implements BaseFragment.ExpansionHandler {

    /**
     * 打开界面类型
     */
    public enum ActivityType {
        /**
         * 频道管理
         */
        ACTIVITY_CHANNEL_MANANGER,
        /**
         * 新闻资讯详情
         */
        ACTIVITY_NEWS_DETAILS,
        /**
         * 图集详情
         */
        ACTIVITY_NEWS_GALLERY_DETAILS
    }

    /**
     * 当前显示的页面
     */
    private PageItem currentPage;
    /**
     * 界面是否已经被显示
     */
    private boolean isFragmentShow = false;

    /**
     * 打开新界面
     *
     * @param type
     * @param object
     * @param requestType
     */
    public void openActivity(ActivityType type, Object object, String requestType) {
        Intent intent = new Intent();
        switch (type) {
            case ACTIVITY_CHANNEL_MANANGER: {
                ColumnTag selectColumn = null;
                // The column is optional; when object is empty, null is put under
                // SELECTED_COLUMNTAG.
                if (!CollectionUtils.isEmpty(object)) {
                    selectColumn = (ColumnTag) object;
                }
                getView().getActivity().overridePendingTransition(R.anim.sh_dfttsdk_news_slide_in_right, R.anim.sh_dfttsdk_news_slide_out_left);
                intent.setClass(getView().getActivity(), ChannelManageActivity.class);
                intent.putExtra("SELECTED_COLUMNTAG", selectColumn);
                startActivity(intent);
            }
            break;
            case ACTIVITY_NEWS_DETAILS: {
                News news = (News) object;
                if (!CollectionUtils.isEmpty(news)) {
                    /*
                     * 如果跳转类型为刷新列表，则执行刷新列表操作
                     */
                    if (NewsLinkUIEnum.REFRESH_LIST == news.getLinkUIType() && 7 == news.getLinkType()) {
                        // This branch runs only when the link UI type is REFRESH_LIST and the link
                        // type equals 7. Then no screen opens, and only a current page that is a
                        // NewsChannelView refreshes.
                        currentPage = getView().getCurrentPage();
                        if (currentPage instanceof NewsChannelView) {
                            ((NewsChannelView) currentPage).onRefresh();
                        }
                    } else {
                        // The request type comes from the caller and the last flag is false; an
                        // empty intent starts nothing.
                        Intent targetIntent = NewsIntentFactory.buildDetailIntent(getView().getActivity(), intent, news, requestType, false);
                        if (!CollectionUtils.isEmpty(targetIntent)) {
                            startActivity(targetIntent);
                        }
                    }
                }
            }
            break;
            case ACTIVITY_NEWS_GALLERY_DETAILS: {
                News news = (News) object;
                if (!CollectionUtils.isEmpty(news)) {
                    // Uses the same intent building as news details, but without the refresh-list
                    // branch.
                    Intent targetIntent = NewsIntentFactory.buildDetailIntent(getView().getActivity(), intent, news, requestType, false);
                    if (!CollectionUtils.isEmpty(targetIntent)) {
                        startActivity(targetIntent);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 加载目录，先加载目录信息，然后再加载列表
     */
    public void loadColumns() {
        NewsListLoader.getInstance6().loadColumns(getHostActivity(), new SimpleCallback<ArrayList<DfttColumn>, LinkedList<ColumnTag>>() {
            @Override
            public void handleResponse(LinkedList<ColumnTag> columnTagList, ArrayList<DfttColumn> dfttColumnList, @Nullable Response response) {
                // Both success callbacks ignore their arguments and take the list from the column
                // tag cache in loadColumnList.
                getView().dismissErrorPage();
                loadColumnList();
            }

            @Override
            public void onEvent(Object... arg) {
                getView().dismissErrorPage();
                loadColumnList();
            }

            @Override
            public void onError(String error, String info, @Nullable Response response, @Nullable Exception e) {
                // The error page uses a zero offset, and the COLUMN tag routes a retry through
                // handleViewExpansion back into loadColumns when the current page is a channel
                // view.
                getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0.0F);
            }
        });
    }

    /**
     * 加载列表
     */
    private void loadColumnList() {
        // The list comes from ColumnTagCache's up tags, not from the values passed to the load
        // callback.
        LinkedList<ColumnTag> columnTagList = ColumnTagCache.getInstance(getHostActivity()).getUpTags();
        //当目录为空时，显示错误页面
        if (CollectionUtils.isEmpty(columnTagList)) {
            // After the error page is shown, the list is still set, even when empty, and the pager
            // is still initialised.
            getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0.0F);
        }
        getView().setColumnList(columnTagList);
        getView().initCvp();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case CONFIG_FONT_SIZE_CHANGE: {
                // Only channel views whose net page index reports no data are refreshed; pages
                // already holding data keep their list.
                for (PageItem pageItem : getView().getViews()) {
                    if (!CollectionUtils.isEmpty(pageItem) && pageItem instanceof NewsChannelView) {
                        NewsChannelView newsChannelView = (NewsChannelView) pageItem;
                        if (!newsChannelView.getNetPageIndex().hasData()) {
                            //刷新列表
                            newsChannelView.refreshList();
                        }
                    }
                }
            }
            break;
            case CHANNEL_MODIFY: {
                // The data is taken as the full new LinkedList of column tags, and setColumnList
                // followed by initCvp rebuilds the pager from it.
                Object object = message.data;
                if (!CollectionUtils.isEmpty(object)) {
                    LinkedList<ColumnTag> columnTagList = (LinkedList<ColumnTag>) object;
                    DebugLog.log(columnTagList);
                    //设置数据
                    getView().setColumnList(columnTagList);
                    //重新加载新闻列表
                    getView().initCvp();
                }
            }
            break;
            case CHANNEL_MODIFY_SELECTED: {
                Object object = message.data;
                if (!CollectionUtils.isEmpty(object)) {
                    // Unboxed as an Integer; negative positions are ignored, so 0 scrolls to the
                    // first column and -1 does nothing.
                    int selectedPosition = (int) object;
                    if (selectedPosition >= 0) {
                        DebugLog.log(selectedPosition);
                        //目录头部滑动至指定位置
                        getView().scrollTo(selectedPosition);
                    }
                }
            }
            break;
            case AD_LIST_SHOW: {
                DebugLog.debug("isFragmentShow>>" + isFragmentShow);
                // An impression is reported only while isFragmentShow is true, which onResume sets
                // and onPause clears, so no impressions are sent while the fragment is paused.
                Object object = message.data;
                // 仅上报屏幕token里显示出来的广告
                if (!CollectionUtils.isEmpty(object) && isFragmentShow) {
                    News news = (News) object;
                    DebugLog.logNews(news);
                    //进行广告上报逻辑
                    NewsStatistics.reportAdsImpression(getHostActivity(), news);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared along with unregistering, so it is false once the presenter is
        // destroyed.
        isFragmentShow = false;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The flag is set true on each resume; setFragmentShow can change it until the next pause
        // or resume.
        isFragmentShow = true;
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isFragmentShow = false;
        super.onPause();
    }

    @Override
    public void handleViewExpansion(RequestViewExpansionEnum viewExpansion) {
        if (!CollectionUtils.isEmpty(viewExpansion)) {
            DebugLog.log(viewExpansion);
            switch (viewExpansion) {
                case LIST: {
                    // 获取当前页
                    currentPage = getView().getCurrentPage();
                    // Each page type has its own refresh call: channel views and search results
                    // use onRefresh, and gallery pages use refresh.
                    if (currentPage instanceof NewsChannelView) {
                        // 出现错误页面,重新刷新列表
                        ((NewsChannelView) currentPage).onRefresh();
                    } else if (currentPage instanceof NewsGalleryPage) {
                        ((NewsGalleryPage) currentPage).refresh();
                    } else if (currentPage instanceof SearchResultPage) {
                        ((SearchResultPage) currentPage).onRefresh();
                    }
                }
                break;
                case COLUMN: {
                    // 获取当前页
                    currentPage = getView().getCurrentPage();
                    // Only a channel view reloads the columns; a gallery page retries its load and
                    // a search page refreshes.
                    if (currentPage instanceof NewsChannelView) {
                        // 出现错误页面,获取目录,并重新刷新列表
                        loadColumns();
                    } else if (currentPage instanceof NewsGalleryPage) {
                        ((NewsGalleryPage) currentPage).retryLoad();
                    } else if (currentPage instanceof SearchResultPage) {
                        ((SearchResultPage) currentPage).onRefresh();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 目录点击事件
     *
     * @param columnTagList
     * @param position
     */
    public void trackColumnClick(LinkedList<ColumnTag> columnTagList, int position) {
        // The literal string null is sent when there is no previous column; for position 2 the
        // previous id is that of element 1. A position outside the list throws
        // IndexOutOfBoundsException from LinkedList.get.
        String lastColumnId = "null";
        if (position > 0) {
            lastColumnId = columnTagList.get(position - 1).getId();
        }
        ColumnTag columnTag = columnTagList.get(position);
        // The clicked column's id fills both the second and third arguments; the remaining slots
        // are fixed string values and a 0.
        NewsStatistics.sendEvent(getView().getActivity(), lastColumnId, columnTag.getId(), columnTag.getId(),
                "null", "null", "null", "null", "null", "0", "null");
    }

    /**
     * 标题点击发送统计
     *
     * @param column
     */
    public void trackTitleClick(ColumnTag column) {
        if (!CollectionUtils.isEmpty(column)) {
            // The event is sent only for a non-empty column, and none of the column's own data is
            // part of it.
            NewsStatistics.sendShortEvent(getView().getActivity(), "clickListTitle", "10004", "news");
        }
    }

    /**
     * 设置界面是否已经显示
     *
     * @param isFragmentShow
     */
    public void setFragmentShow(boolean isFragmentShow) {
        // Lets the view change the visibility flag between lifecycle callbacks; onResume and
        // onPause overwrite it.
        this.isFragmentShow = isFragmentShow;
    }

}
