/*
 * Sets up one greenDAO session with the two entity DAOs; each DAO gets its own copy of the shared
 * config with an identity scope of the requested type, and is registered by entity class so the
 * base session's generic calls can reach it.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagDB;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.DfttFavorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig columnTagDBDaoConfig;
    private final DaoConfig dfttFavoriteDaoConfig;

    private final ColumnTagDBDao columnTagDBDao;
    private final DfttFavoriteDao dfttFavoriteDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made from the same
        // map; the map must hold a config for each DAO class, or get returns null and clone
        // throws.
        columnTagDBDaoConfig = daoConfigMap.get(ColumnTagDBDao.class).clone();
        columnTagDBDaoConfig.initIdentityScope(type);

        dfttFavoriteDaoConfig = daoConfigMap.get(DfttFavoriteDao.class).clone();
        dfttFavoriteDaoConfig.initIdentityScope(type);

        columnTagDBDao = new ColumnTagDBDao(columnTagDBDaoConfig, this);
        dfttFavoriteDao = new DfttFavoriteDao(dfttFavoriteDaoConfig, this);

        registerDao(ColumnTagDB.class, columnTagDBDao);
        registerDao(DfttFavorite.class, dfttFavoriteDao);
    }

    public ColumnTagDBDao getColumnTagDBDao() {
        return columnTagDBDao;
    }

    public DfttFavoriteDao getDfttFavoriteDao() {
        return dfttFavoriteDao;
    }

}
