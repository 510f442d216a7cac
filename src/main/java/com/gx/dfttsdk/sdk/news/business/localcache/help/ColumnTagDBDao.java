package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLUMN_TAG_DB".
 */
public class ColumnTagDBDao extends AbstractDao<ColumnTagDB, String> {

    public static final String TABLENAME = "COLUMN_TAG_DB";

    /**
     * Properties of entity ColumnTagDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CacheId = new Property(0, String.class, "cacheId", true, "CACHE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ColumnTagJsonList = new Property(2, String.class, "columnTagJsonList", false, "COLUMN_TAG_JSON_LIST");
    }

    public ColumnTagDBDao(DaoConfig config) {
        super(config);
    }

    public ColumnTagDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLUMN_TAG_DB\" (" +
                "\"CACHE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: cacheId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"COLUMN_TAG_JSON_LIST\" TEXT);"); // 2: columnTagJsonList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLUMN_TAG_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColumnTagDB entity) {
        stmt.clearBindings();
        String cacheId = entity.getCacheId();
        if (cacheId != null) {
            stmt.bindString(1, cacheId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String columnTagJsonList = entity.getColumnTagJsonList();
        if (columnTagJsonList != null) {
            stmt.bindString(3, columnTagJsonList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ColumnTagDB entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ColumnTagDB readEntity(Cursor cursor, int offset) {
        ColumnTagDB entity = new ColumnTagDB( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cacheId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // columnTagJsonList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ColumnTagDB entity, int offset) {
        entity.setCacheId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColumnTagJsonList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(ColumnTagDB entity, long rowId) {
        return entity.getCacheId();
    }

    @Override
    public String getKey(ColumnTagDB entity) {
        if (entity != null) {
            return entity.getCacheId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ColumnTagDB entity) {
        return entity.getCacheId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
