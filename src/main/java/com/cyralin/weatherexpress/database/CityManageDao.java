/*
 * Keeps a list of cities in one SQLite table and converts each row to and from DistrictBO. Every
 * method builds a new WeatherDbHelper on the application context and acquires its writable
 * database. It then runs one query or write and releases the helper, so no connection is held
 * between calls. Rows are matched by the code column or by the integer id column, and _auto_id is
 * the only key the table enforces. Only saveCity notifies registered Observers, and it passes
 * CITY_CHANGED_WHAT as the argument; the other writes change the table without telling them.
 */
package com.cyralin.weatherexpress.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * One shared instance lets Observers registered through getInstance receive the notifications sent
 * from saveCity.
 */
public class CityManageDao extends Observable {
	public static final String TABLE_NAME = "city_manage_table";// 城市管理表
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CITY_NAME = "city_name";
	public static final String COLUMN_CODE = "code";//城市code
	public static final String COLUMN_TEMP = "temp";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_CITY_REAL_NAME = "city_real_name";
	public static final String COLUMN_PROVINCE = "province";//省份
	public static final String COLUMN_PUSH_DEFAULT = "push_default";
	public static final String COLUMN_LEVEL = "level";//等级

	public static final int CITY_CHANGED_WHAT = 2457;

	/**
	 * WeatherDbHelper.onCreate creates this table, and onUpgrade creates it again after renaming
	 * the old one. The column order here must match the positional insert ... select in onUpgrade,
	 * which fills level with the constant 1.
	 */
	public static final String CREATE_TABLE_SQL = "create table if not exists "
			+ TABLE_NAME + "(_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ COLUMN_CITY_NAME + " text,"
			+ COLUMN_CODE + " text,"
			+ COLUMN_TEMP + " text,"
			+ COLUMN_ICON + " integer,"
			+ COLUMN_ID + " integer,"
			+ COLUMN_CITY_REAL_NAME + " text,"
			+ COLUMN_PROVINCE + " text, "
			+ COLUMN_LEVEL + " text)";
	/**
	 * volatile lets the double-checked test in getInstance see a fully built instance without
	 * taking the lock on every call.
	 */
	private volatile static CityManageDao instance;
	private CityManageDao(){}
	private static final byte[] LOCK = new byte[0];

	public static CityManageDao getInstance() {
		if (instance == null) {
			synchronized (CityManageDao.class) {
				if (instance == null) {
					instance = new CityManageDao();
				}
			}
		}
		return instance;
	}
	/**
	 * Every query in this class uses this projection. It leaves out _auto_id, so callers can
	 * identify rows only by code or id.
	 */
	public static final String[] COLUMNS = new String[]{COLUMN_CITY_NAME, COLUMN_CODE,
			COLUMN_TEMP, COLUMN_ICON, COLUMN_ID, COLUMN_CITY_REAL_NAME,
			COLUMN_PROVINCE, COLUMN_LEVEL};
	/**
	 * Maps a DistrictBO onto every column except _auto_id, and returns null for null input.
	 * Because _auto_id is never set, SQLite assigns it on each insert.
	 */
	public ContentValues toContentValues(DistrictBO cityManageData){
		if(cityManageData == null) return null;
		ContentValues values = new ContentValues();
		values.put(COLUMN_CITY_NAME, cityManageData.getArea_name());
		values.put(COLUMN_CODE, cityManageData.getCode());
		values.put(COLUMN_TEMP, cityManageData.getTemp());
		values.put(COLUMN_ICON, cityManageData.getWeather());
		values.put(COLUMN_ID, cityManageData.getIndex());

		values.put(COLUMN_CITY_REAL_NAME, cityManageData.getCity_name());
		values.put(COLUMN_PROVINCE, cityManageData.getSheng_name());
		values.put(COLUMN_LEVEL, cityManageData.getLevel());

		return values;
	}
	/**
	 * 保存城市数据
	 */
	public void saveCity(DistrictBO cityManageData) {
		// A null city returns at once, and no observer is notified.
		if(cityManageData == null) return;
		WeatherDbHelper helper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			helper = new WeatherDbHelper(BaseApplication.getContext());
			db = helper.acquireDatabase();
			ContentValues values = toContentValues(cityManageData);
			if(values != null) {
				// Existing rows are checked by code first. The values never set _auto_id, the only
				// unique key, so replace would add a second row for the same city instead of
				// overwriting the first.
				cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_CODE + "=?", new String[]{cityManageData.getCode()}, null, null, null);
				if(!cursor.moveToFirst()) {
					db.replace(TABLE_NAME, null, values);
				}
			}
			// Observers are notified even when the code already existed and nothing was written.
			// They are skipped only if an exception is thrown before this point.
			setChanged();
			notifyObservers(CITY_CHANGED_WHAT);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the helper is released, because a release that brings
			// the count to zero closes the database under it.
			if (cursor != null) {
				cursor.close();
			}
			if(helper != null) {
				helper.releaseDatabase();
			}
		}
	}

	/**
	 * Returns true when at least one row has districtBO's code. Any exception in the try,
	 * including a null districtBO, leaves the result false.
	 */
	public boolean isCityExists(DistrictBO districtBO) {
		boolean isCityExists = false;
		WeatherDbHelper helper = null;
		Cursor cursor = null;
		try {
			helper = new WeatherDbHelper(BaseApplication.getContext());
			cursor = helper.acquireDatabase().query(TABLE_NAME, COLUMNS, COLUMN_CODE + "=?",
					new String[]{districtBO.getCode()}, null, null, null);
			if(null != cursor && cursor.moveToFirst()) {
				isCityExists = true;
			} else {
				isCityExists = false;
			}
		} catch(Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(null != helper) {
				helper.releaseDatabase();
			}
		}
		return isCityExists;
	}
	public boolean isIdExists(int id) {
		boolean isIdExists = false;
		Cursor cursor = null;
		WeatherDbHelper helper = null;
		try {
			helper = new WeatherDbHelper(BaseApplication.getContext());
			// Same check keyed on the integer id column. The id is bound as its decimal string, so
			// 7 is passed as "7".
			cursor = helper.acquireDatabase().query(TABLE_NAME, COLUMNS, COLUMN_ID + "=?", new String[] { id + "" }, null, null, null);
			if(null != cursor && cursor.moveToFirst()) {
				isIdExists = true;
			} else {
				isIdExists = false;
			}
		} catch(Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(null != helper) {
				helper.releaseDatabase();
			}
		}
		return isIdExists;
	}


	/**
	 * Reads only the area name, code and index from the first row whose id matches. Returns null
	 * when no row matches.
	 */
	public DistrictBO getCityById(int id) {
		DistrictBO cityData = null;
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_ID + "=?", new String[] { id + "" }, null, null, null);
		if(cursor.moveToFirst()) {
			cityData = new DistrictBO();
			cityData.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
			cityData.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
			cityData.setIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		}
		cursor.close();
		helper.releaseDatabase();
		return cityData;
	}

	public List<DistrictBO> getAllCities() {
		Cursor cursor = null;
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		List<DistrictBO> result = new ArrayList<>();
		try {
			cursor = helper.acquireDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while( !cursor.isAfterLast() ) {
				DistrictBO cityData = new DistrictBO();
				cityData.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
				cityData.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
				cityData.setWeather(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
				cityData.setTemp(cursor.getString(cursor.getColumnIndex(COLUMN_TEMP)));
				cityData.setIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));

				cityData.setSheng_name(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE)));
				cityData.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_REAL_NAME)));
				cityData.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));

				result.add(cityData);
				cursor.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(null != helper) {
				helper.releaseDatabase();
			}
		}
		return result;
	}


	/**
	 * Removes every row with the given code. True is returned on both the success path and the
	 * exception path.
	 */
	public boolean deleteByCode(String code) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		try {
			SQLiteDatabase db = helper.acquireDatabase();
			db.delete(TABLE_NAME, COLUMN_CODE + " =?", new String[] {code});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null){
				helper.releaseDatabase();
			}
		}
		return true;
	}

	/**
	 * 更新指定城市
	 */

	public void updateCity(DistrictBO cityManageData) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		// Overwrites every mapped column, id included, in all rows that share this code. Nothing
		// is added when no row matches.
		db.update(TABLE_NAME, toContentValues(cityManageData), COLUMN_CODE + " =?", new String[] { cityManageData.getCode() });
		helper.releaseDatabase();
	}

	public void updateDefaultCity(DistrictBO cityManageData) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		// Targets rows whose id column equals 1, not the auto key. The given city's index is
		// written into id, so those rows keep 1 only if that index is 1.
		db.update(TABLE_NAME, toContentValues(cityManageData), COLUMN_ID + " =?", new String[] { "1" });
		if(null != helper) {
			helper.releaseDatabase();
		}
	}

	public void updateCityByCode(DistrictBO cityManageData) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		// Runs the same update as updateCity.
		db.update(TABLE_NAME, toContentValues(cityManageData), COLUMN_CODE + " =?", new String[] { cityManageData.getCode() });
		if(null != helper) {
			helper.releaseDatabase();
		}
	}



	/**
	 *
	 *
	 *准备城市
	 */

	private void prepareCities(List<DistrictBO> cities) {
		SQLiteDatabase db = new WeatherDbHelper(BaseApplication.getContext()).acquireDatabase();
		for (int i = 0; i < cities.size(); i++) {
			DistrictBO d = cities.get(i);
			toContentValues(d);
		}
	}

	public void clearAll() {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		// Deletes all rows. AUTOINCREMENT stops _auto_id from reusing values handed out earlier.
		db.execSQL("delete from " + CityManageDao.TABLE_NAME);
		if(null != helper) {
			helper.releaseDatabase();
		}
	}



	public void replaceCity(DistrictBO cityManageData) {
		SQLiteDatabase db = new WeatherDbHelper(BaseApplication.getContext()).acquireDatabase();
		db.replace(TABLE_NAME, null, toContentValues(cityManageData));
	}

	/**
	 * One acquisition covers the whole list. Each city becomes a new row, without saveCity's
	 * duplicate-code check, and observers are not notified.
	 */
	public void replaceCities(List<DistrictBO> cities) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		for(DistrictBO cityManageData: cities) {
			db.replace(TABLE_NAME, null, toContentValues(cityManageData));
		}
		if(null != helper) {
			helper.releaseDatabase();
		}
	}



	/**
	 * Writes into a database supplied by the caller and closes it afterwards, so the caller must
	 * not use that handle again.
	 */
	public void replaceCitiesWith(SQLiteDatabase db, List<DistrictBO> cities) {
		for(DistrictBO cityManageData: cities) {
			db.replace(TABLE_NAME, null, toContentValues(cityManageData));
		}
		if(db != null) {
			db.close();
		}
	}

	public DistrictBO getCityByCode(String code) {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		Cursor cursor = null;
		DistrictBO districtBO = null;
		try {
			cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_CODE + "=?",
					new String[]{code}, null, null, null);
			// Maps the first row with this code. Returns null when no row matches, and also when
			// reading throws; the finally block still closes the cursor and releases the helper in
			// that case.
			if(cursor.moveToFirst()) {
				districtBO = new DistrictBO();
				districtBO.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
				districtBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
				districtBO.setWeather(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
				districtBO.setTemp(cursor.getString(cursor.getColumnIndex(COLUMN_TEMP)));
				districtBO.setIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));

				districtBO.setSheng_name(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE)));
				districtBO.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_REAL_NAME)));
				districtBO.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));
			}
		} catch(Exception e) {
			return null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(null != helper) {
				helper.releaseDatabase();
			}
		}
		return districtBO;
	}

	/**
	 * 预加载城市
	 *
	 */

	public void preloadCities() {
		WeatherDbHelper helper = new WeatherDbHelper(BaseApplication.getContext());
		SQLiteDatabase db = helper.acquireDatabase();
		// Reads every row into a local list, using the same column mapping as getAllCities.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		List<DistrictBO> result = new ArrayList<DistrictBO>();
		cursor.moveToFirst();
		while( !cursor.isAfterLast() ) {
			DistrictBO districtBO = new DistrictBO();
			districtBO.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
			districtBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
			districtBO.setWeather(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
			districtBO.setTemp(cursor.getString(cursor.getColumnIndex(COLUMN_TEMP)));
			districtBO.setIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));

			districtBO.setSheng_name(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE)));
			districtBO.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_REAL_NAME)));
			districtBO.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));

			result.add(districtBO);
			cursor.moveToNext();
		}
		cursor.close();
		helper.releaseDatabase();
	}
}
