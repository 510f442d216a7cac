/*
 * Stores news favorites in a database table through a DAO held by one shared instance. Saves use
 * insertOrReplace and updates use updateInTx. The list queries filter by the device ime from the
 * SDK's default parameters, optionally also by login flag, and sort newest first by favorite time.
 * Lookups and deletes by news URL id do not filter by ime.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.DfttFavorite;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FavoriteCache {

    private Context context;
    private static FavoriteCache INSTANCE;

    private DaoSession daoSession;
    private DfttFavoriteDao favoriteDao;

    /**
     * Same lazy double-checked singleton as the column tag cache; the context from later calls is
     * ignored.
     */
    public static FavoriteCache getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (FavoriteCache.class) {
                if (INSTANCE ==null) {
                    INSTANCE = new FavoriteCache(context);
                }
            }
        }
        return INSTANCE;
    }

    private FavoriteCache(final Context context) {
        this.context = context;
        this.daoSession = DFTTSdkNews.getInstance().getDaoSession();
        this.favoriteDao = daoSession.getDfttFavoriteDao();
    }

    /**
     * 保存批量收藏
     * @param data
     */
    public void saveFavorites(List<DfttFavorite> data) {
        if(!CollectionUtils.isEmpty(data)) {
            if (CollectionUtils.isEmpty(favoriteDao)) {
                favoriteDao = daoSession.getDfttFavoriteDao();
            }
            // Writes the whole batch in one transaction, replacing rows whose key already exists.
            favoriteDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * 保存单个收藏
     * @param data
     */
    public void saveFavorite(DfttFavorite data) {
        if(!CollectionUtils.isEmpty(data)) {
            if (CollectionUtils.isEmpty(favoriteDao)) {
                favoriteDao = daoSession.getDfttFavoriteDao();
            }
            favoriteDao.insertOrReplace(data);
        }
    }

    /**
     * 更新收藏数据
     * @param data
     */
    public void updateFavorite(DfttFavorite data) {
        if(!CollectionUtils.isEmpty(data)) {
            if (CollectionUtils.isEmpty(favoriteDao)) {
                favoriteDao = daoSession.getDfttFavoriteDao();
            }
            // Passes the single entity to updateInTx, so one row is updated inside a transaction.
            favoriteDao.updateInTx(data);
        }
    }

    /**
     * 批量更新收藏
     * @param data
     */
    public void updateFavorites(List<DfttFavorite> data) {
        if(!CollectionUtils.isEmpty(data)) {
            if (CollectionUtils.isEmpty(favoriteDao)) {
                favoriteDao = daoSession.getDfttFavoriteDao();
            }
            // The list is copied to an array to call the varargs form of updateInTx.
            final DfttFavorite[] favorites = data.toArray(new DfttFavorite[0]);
                favoriteDao.updateInTx(favorites);
        }
    }

    /**
     * 查询所有收藏
     * @return
     */
    public List<DfttFavorite> getFavorites() {
        List<DfttFavorite> tagsDb = new ArrayList<>();
        // Without an ime an empty list is returned and the DAO is not queried.
        final String ime = DefaultParameter.getInstance().getIme();
        if (StringUtils.isEmpty(ime)) {
            return tagsDb;
        }

        if (CollectionUtils.isEmpty(favoriteDao)) {
            favoriteDao = daoSession.getDfttFavoriteDao();
        }
        // Descending FavoriteTime puts the most recently built favorites first.
        tagsDb = favoriteDao.queryBuilder().where(
                DfttFavoriteDao.Properties.Ime.eq(ime))
                .orderDesc(DfttFavoriteDao.Properties.FavoriteTime)
                .build().list();
        return tagsDb;
    }

    /**
     * 按登录标志查询收藏
     * @param isLogin
     * @return
     */
    public List<DfttFavorite> getFavoritesByFlag(boolean isLogin) {
        List<DfttFavorite> tagsDb;
        final String ime = DefaultParameter.getInstance().getIme();
        // An empty ime still yields the empty list set here, because the query only runs when the
        // ime is present.
        tagsDb = new ArrayList<>();
        if (CollectionUtils.isEmpty(favoriteDao)) {
            favoriteDao = daoSession.getDfttFavoriteDao();
        }
        if (!StringUtils.isEmpty(ime)) {
            tagsDb = favoriteDao.queryBuilder().where(
                    DfttFavoriteDao.Properties.Ime.eq(ime), DfttFavoriteDao.Properties.IsLogin.eq(isLogin))
                    .orderDesc(DfttFavoriteDao.Properties.FavoriteTime)
                    .build().list();
        }
        return tagsDb;
    }

    /**
     * 该 URLID 新闻是否已经收藏
     * @param newUrlId
     * @return
     */
    public boolean isFavorite(String newUrlId) {
        boolean isExist = false;
        if (StringUtils.isEmpty(newUrlId)) {
            return isExist;
        }
        if (CollectionUtils.isEmpty(favoriteDao)) {
            favoriteDao = daoSession.getDfttFavoriteDao();
        }
        // Expects at most one row per URL id, and the match is not limited to the current ime.
        final DfttFavorite dfttFavorite = favoriteDao.queryBuilder().where(
                DfttFavoriteDao.Properties.NewsUrlId.eq(newUrlId))
                .build().unique();
        if (!CollectionUtils.isEmpty(dfttFavorite)) {
            isExist = true;
        }
        return isExist;
    }


    /**
     * 移除 该 URLID 新闻的收藏
     * @param newUrlId
     */
    public void deleteFavorite(String newUrlId) {
        if (StringUtils.isEmpty(newUrlId)) {
            return;
        }
        if (CollectionUtils.isEmpty(favoriteDao)) {
            favoriteDao = daoSession.getDfttFavoriteDao();
        }
        final DfttFavorite dfttFavorite = favoriteDao.queryBuilder().where(
                DfttFavoriteDao.Properties.NewsUrlId.eq(newUrlId))
                .build().unique();
        if (!CollectionUtils.isEmpty(dfttFavorite)) {
            // Passes the URL id taken from the found row as the primary key to delete.
            favoriteDao.deleteByKey(dfttFavorite.getNewsUrlId());
        }
    }

    /**
     *
     * 清除本地收藏
     * @param ime
     */
    public void clearFavorites(String ime) {
        if (StringUtils.isEmpty(ime)) {
            return;
        }
        if (CollectionUtils.isEmpty(favoriteDao)) {
            favoriteDao = daoSession.getDfttFavoriteDao();
        }
        // The ime argument only gates the call; deleteAll removes every favorite row, whatever its
        // ime.
        favoriteDao.deleteAll();
    }
}
