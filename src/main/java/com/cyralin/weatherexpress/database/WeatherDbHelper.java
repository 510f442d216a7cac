/*
 * Manages two SQLite stores. One is a writable database named by DEFAULT_DB_NAME, which
 * SQLiteOpenHelper creates and upgrades and which is shared through reference counting. The other
 * is a district file at dbPath, copied from the APK assets. Calls to acquireDatabase and
 * releaseDatabase must be paired: the first acquire opens the writable database and the last
 * release closes it. ensureDatabaseCopied copies the asset again whenever the stored copy version
 * is older than the app's version code, and hasTownCode, openExternalDatabase and markLevels read
 * that file directly.
 */
package com.cyralin.weatherexpress.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 天气数据库
 */

public class WeatherDbHelper extends SQLiteOpenHelper {
	public static final String CLASS_NAME = WeatherDbHelper.class.getCanonicalName();
	private static final String DEFAULT_DB_NAME = "east_news_db";
	private static final int DB_VERSION = 9;
	public static String DB_FILE_NAME = "district.db";
	/**
	 * dbPath is static and is set again by every Context-only constructor, so all instances point
	 * at the same district file.
	 */
	public static String dbPath = "";
	private SQLiteDatabase writableDb;
	/**
	 * The count belongs to this instance only. Helpers created separately each open and close
	 * their own connection.
	 */
	private AtomicInteger refCount = new AtomicInteger();

	/**
	 * Only the Context-only constructor assigns this field. The copy checks read it, so they need
	 * an instance built that way.
	 */
	private Context context;
	public WeatherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}

	 public WeatherDbHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public WeatherDbHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	public WeatherDbHelper(Context context) {
        this(context, DEFAULT_DB_NAME);
        this.context = context;
        dbPath = context.getDatabasePath(DB_FILE_NAME).getPath();
    }
	// 引用计数，首次获取时打开可写数据库
	public synchronized SQLiteDatabase acquireDatabase() {
		// Two acquires give counts 1 and 2 and open the database once. Two releases give 1 and 0
		// and close it once, on the second release.
		if (refCount.incrementAndGet() == 1) {
			writableDb = getWritableDatabase();
		}
		return writableDb;
	}

	// 计数归零时关闭数据库
	public synchronized void releaseDatabase() {
		if (refCount.decrementAndGet() == 0) {
			if (writableDb != null) {
				writableDb.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CityManageDao.CREATE_TABLE_SQL);
			// onCreate runs only when the database file does not exist yet. A failure is printed,
			// and the database keeps whatever tables were created before it.
			db.execSQL("CREATE TABLE config (paraname TEXT PRIMARY KEY,paravalue TEXT);");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade from a version below 9 rebuilds the city table: rename it, recreate it from
		// CREATE_TABLE_SQL, copy rows by position, then drop the renamed copy.
		if (oldVersion < DB_VERSION) {
			// The preference flag is set before the migration runs, so it is set even if a later
			// statement throws.
			SharedPrefUtils.setBoolean(BaseApplication.getContext(), "update.database", true);
			db.execSQL("alter table city_manage_table rename to city_manage_table_temp");
			db.execSQL(CityManageDao.CREATE_TABLE_SQL);
			// The select list must match the new table's column order. Every carried-over row gets
			// the literal 1 as its level.
			db.execSQL("insert into "+ CityManageDao.TABLE_NAME+ " select _auto_id,city_name,code,temp,icon,id,city_real_name,province,1 from city_manage_table_temp");
			db.execSQL("DROP TABLE  city_manage_table_temp");
		}
	}

	void ensureDatabaseCopied() throws IOException {
		if (!isCopyValid()) {
			// Opening the helper's own database first creates the app's database directory, which
			// the FileOutputStream for dbPath needs.
			getReadableDatabase();
			copyFromAssets();
		}
	}

	/**
	 * 数据库是否是有效的
	 */
	private boolean isCopyValid() {
		// When nothing is stored, the default -1 is below any non-negative version code. In that
		// case the file is deleted and the check returns false.
		int lastCopyVersion = SharedPrefUtils.getInt(context, "lastCopyVersion", -1);
		int versionCode = Utils.getVersionCode(context);
		if (lastCopyVersion < versionCode) {
			File dataDBFile = new File(dbPath);
			if (dataDBFile.exists()) {
				dataDBFile.delete();
			}
		}


		// A file that is still present after the version check counts as valid.
		return (new File(dbPath).exists());
	}


	private void copyFromAssets() {
		InputStream is = null;
		OutputStream os = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			is = context.getAssets().open(DB_FILE_NAME);
			os = new FileOutputStream(dbPath);
			bos = new BufferedOutputStream(os);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[8192];
			int nb;
			// Copies in 8192-byte chunks until read returns -1 at end of stream.
			while ((nb = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, nb);
			}
			// The version is recorded only after the whole asset has been copied without an
			// exception, so a failed copy is tried again next time.
			SharedPrefUtils.setInt(context, "lastCopyVersion", Utils.getVersionCode(context));
		} catch (Exception ex) {
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
				if (is != null) {
					is.close();
				}
				// Also closes openedDb and this helper's database.
				close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	private SQLiteDatabase openedDb;
	@Override
	public void close() {
		if (openedDb != null) {
			 openedDb.close();
		}
		SQLiteDatabase.releaseMemory();
		super.close();
	}
	/**
	 * Any database opened by an earlier call is closed before the district file is opened again,
	 * so at most one such handle is held per instance.
	 */
	public synchronized SQLiteDatabase openExternalDatabase() throws SQLException {
		if (openedDb != null) {
			 openedDb.close();
		}
		openedDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		Log.e("zb", openedDb +"");
		return openedDb;
	}

	/**
	 * 查询乡镇码表是否存在当前城市
	 */
	public boolean hasTownCode(String code) {
		boolean hasTownCode = false;
		Cursor cursor = null;
		// Opens the district file separately on each call, looks for the code in its Town table,
		// and closes it. Any failure returns false.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		try {
            cursor = db.query("Town", TownCodeDao.COLUMNS,
                    "code= ?", new String[] { code }, null, null, null);

            if (cursor.moveToFirst()) {
                hasTownCode = true;
            } else {
                hasTownCode = false;
            }
        } catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return hasTownCode;
	}

    /**
     * Updates only the level field of the passed objects and writes nothing to a database. Codes
     * starting with "jd" or "gj" get level "4" without a lookup; any other code gets "4" only when
     * hasTownCode finds it. All other levels are left as they are.
     */
    public void markLevels(SQLiteDatabase db, List<DistrictBO> allCities) {
        if (allCities != null) {
            int length = allCities.size();
            for (int i = 0; i < length; i++) {
                DistrictBO cityManageData = allCities.get(i);
                if (cityManageData == null) {
                    // The first null element ends the whole pass, so cities after it are not
                    // marked.
                    return;
                }

                if (cityManageData.getCode().startsWith("jd") || cityManageData.getCode().startsWith("gj")) {
                    cityManageData.setLevel("4");
                } else {
                    if (hasTownCode(cityManageData.getCode())) {
                        cityManageData.setLevel("4");
                    }
                }
            }

        }
    }

	/**
	 * Maps every city row the same way as CityManageDao.getAllCities. An exception returns the
	 * rows read so far.
	 */
	public List<DistrictBO> queryAllCities(SQLiteDatabase db) {
		Cursor cursor = null;
		List<DistrictBO> result = new ArrayList<>();
		try {
			cursor = db.query(CityManageDao.TABLE_NAME, CityManageDao.COLUMNS, null, null, null, null, null);
			cursor.moveToFirst();
			while( !cursor.isAfterLast() ) {
				DistrictBO cityData = new DistrictBO();
				cityData.setArea_name(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_CITY_NAME)));
				cityData.setCode(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_CODE)));
				cityData.setWeather(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_ICON)));
				cityData.setTemp(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_TEMP)));
				cityData.setIndex(cursor.getInt(cursor.getColumnIndex(CityManageDao.COLUMN_ID)));

                cityData.setSheng_name(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_PROVINCE)));
                cityData.setCity_name(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_CITY_REAL_NAME)));
                cityData.setLevel(cursor.getString(cursor.getColumnIndex(CityManageDao.COLUMN_LEVEL)));

				result.add(cityData);
				cursor.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database passed in is closed here, so the caller must not use it after this
			// call.
			if(db != null) {
				db.close();
			}
		}
		return result;
	}
}
