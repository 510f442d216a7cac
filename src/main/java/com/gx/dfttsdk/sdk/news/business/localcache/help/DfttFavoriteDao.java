/*
 * Maps DfttFavorite objects to rows of one SQLite table keyed by the text column NEWS_URL_ID, for
 * greenDAO. Properties gives each field a column ordinal; createTable lays the columns out in that
 * same order, bindValues writes a field to ordinal plus one because statement parameters count
 * from 1, and both readEntity methods read a field from cursor offset plus its ordinal. Changing
 * one of these three orders without the others puts values in the wrong columns. The string key
 * always comes from the entity itself, never from the SQLite row id.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gx.dfttsdk.sdk.news.business.localcache.bean.DfttFavorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DFTT_FAVORITE".
 */
public class DfttFavoriteDao extends AbstractDao<DfttFavorite, String> {

    /**
     * Must match the name written into the CREATE and DROP statements below, which spell it out
     * again instead of using this constant.
     */
    public static final String TABLENAME = "DFTT_FAVORITE";

    /**
     * Properties of entity DfttFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, whether it is the primary key and
         * column name; only NewsUrlId at ordinal 4 is the key.
         */
        public final static Property Ime = new Property(0, String.class, "ime", false, "IME");
        public final static Property Accid = new Property(1, String.class, "accid", false, "ACCID");
        public final static Property IsLogin = new Property(2, boolean.class, "isLogin", false, "IS_LOGIN");
        public final static Property FavoriteTime = new Property(3, long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property NewsUrlId = new Property(4, String.class, "newsUrlId", true, "NEWS_URL_ID");
        public final static Property NewsType = new Property(5, String.class, "newsType", false, "NEWS_TYPE");
        public final static Property NewsSource = new Property(6, String.class, "newsSource", false, "NEWS_SOURCE");
        public final static Property NewsUrl = new Property(7, String.class, "newsUrl", false, "NEWS_URL");
        public final static Property NewsUrlTitle = new Property(8, String.class, "newsUrlTitle", false, "NEWS_URL_TITLE");
        public final static Property ComentNum = new Property(9, String.class, "comentNum", false, "COMENT_NUM");
        public final static Property ReadNum = new Property(10, String.class, "readNum", false, "READ_NUM");
        public final static Property DisplayType = new Property(11, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property PublishTime = new Property(12, String.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property BigImgUrl = new Property(13, String.class, "bigImgUrl", false, "BIG_IMG_URL");
        public final static Property MiniImgUrl = new Property(14, String.class, "miniImgUrl", false, "MINI_IMG_URL");
        public final static Property VideoUrl = new Property(15, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property VideoAllTime = new Property(16, String.class, "videoAllTime", false, "VIDEO_ALL_TIME");
        public final static Property VideoThumbUrl = new Property(17, String.class, "videoThumbUrl", false, "VIDEO_THUMB_URL");
    }

    /**
     * Makes a DAO without a session; the constructor below, which ties the DAO to a session, is
     * the one DaoSession uses.
     */
    public DfttFavoriteDao(DaoConfig config) {
        super(config);
    }

    public DfttFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "DFTT_FAVORITE",
        // so calling it on an existing table does nothing; with false SQLite raises an error when
        // the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key column is TEXT PRIMARY KEY NOT NULL, so a row without a news URL id is rejected;
        // the three primitive fields are NOT NULL INTEGER columns, while every string column
        // allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DFTT_FAVORITE\" (" +
                "\"IME\" TEXT," + // 0: ime
                "\"ACCID\" TEXT," + // 1: accid
                "\"IS_LOGIN\" INTEGER NOT NULL," + // 2: isLogin
                "\"FAVORITE_TIME\" INTEGER NOT NULL," + // 3: favoriteTime
                "\"NEWS_URL_ID\" TEXT PRIMARY KEY NOT NULL," + // 4: newsUrlId
                "\"NEWS_TYPE\" TEXT," + // 5: newsType
                "\"NEWS_SOURCE\" TEXT," + // 6: newsSource
                "\"NEWS_URL\" TEXT," + // 7: newsUrl
                "\"NEWS_URL_TITLE\" TEXT," + // 8: newsUrlTitle
                "\"COMENT_NUM\" TEXT," + // 9: comentNum
                "\"READ_NUM\" TEXT," + // 10: readNum
                "\"DISPLAY_TYPE\" INTEGER NOT NULL," + // 11: displayType
                "\"PUBLISH_TIME\" TEXT," + // 12: publishTime
                "\"BIG_IMG_URL\" TEXT," + // 13: bigImgUrl
                "\"MINI_IMG_URL\" TEXT," + // 14: miniImgUrl
                "\"VIDEO_URL\" TEXT," + // 15: videoUrl
                "\"VIDEO_ALL_TIME\" TEXT," + // 16: videoAllTime
                "\"VIDEO_THUMB_URL\" TEXT);"); // 17: videoThumbUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there makes SQLite raise an error; true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DFTT_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DfttFavorite entity) {
        // Clearing first matters because the statement is reused: a null string below binds
        // nothing, so its parameter stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Parameters run from 1 to 18, one more than each property's ordinal: ime at ordinal 0
        // binds to 1, videoThumbUrl at ordinal 17 binds to 18.
        String ime = entity.getIme();
        if (ime != null) {
            stmt.bindString(1, ime);
        }

        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(2, accid);
        }
        // The boolean is stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.getIsLogin() ? 1L : 0L);
        stmt.bindLong(4, entity.getFavoriteTime());

        // A null key leaves parameter 5 as NULL, which the NOT NULL primary key constraint then
        // rejects on insert.
        String newsUrlId = entity.getNewsUrlId();
        if (newsUrlId != null) {
            stmt.bindString(5, newsUrlId);
        }

        String newsType = entity.getNewsType();
        if (newsType != null) {
            stmt.bindString(6, newsType);
        }

        String newsSource = entity.getNewsSource();
        if (newsSource != null) {
            stmt.bindString(7, newsSource);
        }

        String newsUrl = entity.getNewsUrl();
        if (newsUrl != null) {
            stmt.bindString(8, newsUrl);
        }

        String newsUrlTitle = entity.getNewsUrlTitle();
        if (newsUrlTitle != null) {
            stmt.bindString(9, newsUrlTitle);
        }

        String comentNum = entity.getComentNum();
        if (comentNum != null) {
            stmt.bindString(10, comentNum);
        }

        String readNum = entity.getReadNum();
        if (readNum != null) {
            stmt.bindString(11, readNum);
        }
        // displayType is an int widened to long for binding; like the other primitives it has no
        // null case.
        stmt.bindLong(12, entity.getDisplayType());

        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(13, publishTime);
        }

        String bigImgUrl = entity.getBigImgUrl();
        if (bigImgUrl != null) {
            stmt.bindString(14, bigImgUrl);
        }

        String miniImgUrl = entity.getMiniImgUrl();
        if (miniImgUrl != null) {
            stmt.bindString(15, miniImgUrl);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(16, videoUrl);
        }

        String videoAllTime = entity.getVideoAllTime();
        if (videoAllTime != null) {
            stmt.bindString(17, videoAllTime);
        }

        String videoThumbUrl = entity.getVideoThumbUrl();
        if (videoThumbUrl != null) {
            stmt.bindString(18, videoThumbUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DfttFavorite entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is where this table's columns start in the cursor: with offset 0 the key is
        // column 4, and if the columns start at cursor column 10 it is column 14.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public DfttFavorite readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 18 consecutive cursor columns starting at offset; string
        // columns that are NULL become null, and the primitive columns are read directly.
        DfttFavorite entity = new DfttFavorite( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ime
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accid
                cursor.getShort(offset + 2) != 0, // isLogin
                cursor.getLong(offset + 3), // favoriteTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // newsUrlId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // newsType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // newsSource
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // newsUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // newsUrlTitle
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comentNum
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // readNum
                cursor.getInt(offset + 11), // displayType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // publishTime
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bigImgUrl
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // miniImgUrl
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // videoUrl
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // videoAllTime
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // videoThumbUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DfttFavorite entity, int offset) {
        // Overwrites every field of an existing entity from the same column layout instead of
        // creating a new object.
        entity.setIme(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsLogin(cursor.getShort(offset + 2) != 0);
        entity.setFavoriteTime(cursor.getLong(offset + 3));
        entity.setNewsUrlId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNewsType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNewsSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewsUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNewsUrlTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComentNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReadNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDisplayType(cursor.getInt(offset + 11));
        entity.setPublishTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBigImgUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMiniImgUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVideoUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVideoAllTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVideoThumbUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final String updateKeyAfterInsert(DfttFavorite entity, long rowId) {
        // The key is the entity's own string id, so the row id SQLite reports for the insert is
        // ignored.
        return entity.getNewsUrlId();
    }

    @Override
    public String getKey(DfttFavorite entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getNewsUrlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DfttFavorite entity) {
        // The entity must not be null; one whose news URL id is null counts as having no key.
        return entity.getNewsUrlId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as one whose stored row may be changed and written back.
        return true;
    }

}
