/*
 * Looks up places (cities, towns, scenic zones and province/city entries) in a prepackaged SQLite
 * district database and maps each row to a DistrictBO. Every query method follows the same cycle:
 * prepareDatabase opens the database through WeatherDbHelper into the shared database field, a
 * cursor is read row by row, and a finally block closes the cursor and the helper. Any failure
 * inside a query is printed and turns into an empty list or null, never a thrown exception.
 * Keyword search can also run on a background thread, which publishes its results to Observable
 * observers.
 */
package com.cyralin.weatherexpress.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Extends Observable so that asynchronous search results reach observers through notifyObservers.
 * Synchronous callers use the returned lists directly.
 */
public class DistrictDatabase extends Observable
{
    private static final String TAG = "DistrictDB";
    /**
     * File name resolved against the app's database directory, both by databaseExists and by
     * openDistrictDb.
     */
    static String DB_NAME = "district.db";
    static String JSON_SOURCE_PATH = "/sdcard/new_citys_3.json";
    static String DB_PATH = "/data/data/com.cyralin.weatherexpress/databases/district";
    static String APP_DATA_DIR = "/data/data/com.cyralin.weatherexpress";
    public final static String CITY_TABLE = "City";
    public final static String TOWN_TABLE = "Town";
    public final static String PROVINCE_CITY_TABLE = "province_city";
    public final static String SCENIC_ZONE_TABLE = "Sceniczone";
    public final static String COLUMN_ID = "id";
    public final static String COLUMN_LEVEL = "level";
    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_SPELLING = "spelling";
    public final static String COLUMN_ONE_LEVEL_CITY_NAME = "oneLevelCityName";
    public final static String COLUMN_SUPERIOR_CITY_NAME = "superiorCityName";
    public final static String COLUMN_IS_INTERNATIONAL = "isInternational";
    public final static String COLUMN_AREA_CODE = "areaCode";
    public final static String COLUMN_CODE = "code";
    public final static String COLUMN_SUPERIOR_CITY_CODE = "superiorCityCode";
    // level
    public final static Integer LEVEL_CITY = 2;
    public final static Integer LEVEL_TOWN = 3;

    private static final byte[] LOCK = new byte[0];

    /**
     * These projections are passed only to database.query. The raw "select *" searches return
     * every column and read them by name, so the arrays do not limit those searches.
     */
    public static final String[] CITY_COLUMNS = { COLUMN_ID, COLUMN_LEVEL,
            COLUMN_NAME, COLUMN_CODE, COLUMN_SPELLING, COLUMN_AREA_CODE,
            COLUMN_ONE_LEVEL_CITY_NAME, COLUMN_SUPERIOR_CITY_NAME };
    public static final String[] SCENIC_ZONE_COLUMNS = { COLUMN_ID,
            COLUMN_NAME, COLUMN_CODE, COLUMN_SPELLING,
            COLUMN_ONE_LEVEL_CITY_NAME, COLUMN_SUPERIOR_CITY_NAME };
    public static final String[] PROVINCE_CITY_COLUMNS = { COLUMN_ID,
            COLUMN_LEVEL, COLUMN_NAME, COLUMN_CODE, COLUMN_SUPERIOR_CITY_NAME,
            COLUMN_IS_INTERNATIONAL };
    public static final String[] TOWN_COLUMNS = { COLUMN_ID, COLUMN_LEVEL,
            COLUMN_NAME, COLUMN_CODE, COLUMN_SPELLING,
            COLUMN_SUPERIOR_CITY_NAME, COLUMN_SUPERIOR_CITY_CODE,
            COLUMN_ONE_LEVEL_CITY_NAME };

    public static final String[] SCENIC_ZONE_BRIEF_COLUMNS = { COLUMN_ID,
            COLUMN_NAME, COLUMN_CODE, COLUMN_SPELLING,
            COLUMN_ONE_LEVEL_CITY_NAME, COLUMN_SUPERIOR_CITY_NAME };

    /**
     * Owns the open and close of the underlying database. Every query goes through it via
     * prepareDatabase and closeDatabase.
     */
    private WeatherDbHelper dbHelper;

    public void setListener(DataListener listener)
    {
        this.listener = listener;

    }

    public interface DataListener
    {
        public void onDataChanged();
    }

    private DataListener listener;
    /**
     * Reassigned by each prepareDatabase call and read by the query right after it, so it is only
     * meaningful between prepareDatabase and the closeDatabase in that query's finally block.
     */
    private SQLiteDatabase database;
    /**
     * Set by startSearch and cleared by SearchTask after it notifies observers, so only one
     * background search runs at a time.
     */
    private boolean searching;

    /**
     * Falls back to the application-wide context for callers that have no Context of their own.
     */
    public DistrictDatabase()
    {
        dbHelper = new WeatherDbHelper(BaseApplication.getContext());
    }

    public DistrictDatabase(Context context)
    {
        dbHelper = new WeatherDbHelper(context);
    }

    /**
     * Opens the file at DB_NAME's database path directly, without the helper.
     * NO_LOCALIZED_COLLATORS opens it without localized collator support, and no other flag is
     * given, so the open mode is read-write.
     */
    private SQLiteDatabase openDistrictDb()
    {
        File dbfile = com.umeng.socialize.utils.c_2.c.getDatabasePath(DB_NAME);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return db;
    }

    // search by areaName and cityName
    public DistrictBO findCity(String cityName, String areaName)
    {

        // Parameters are bound in order: the first ? is the name prefix and the second is the
        // superior city name. "order by name desc limit 0,1" keeps only the row whose name sorts
        // last among the matches.
        String sql = "select * from " + CITY_TABLE + " where " + COLUMN_NAME + " like ? and " + COLUMN_SUPERIOR_CITY_NAME + " like ?"
                + " order by name desc limit 0,1";
        Cursor c = null;
        DistrictBO district = null;
        try
        {
            prepareDatabase();
            if (database != null)
            {
                // Only areaName receives a % wildcard, so name is matched as a prefix while
                // superiorCityName behaves as a whole-value LIKE match. For example,
                // findCity("Beijing", "Chaoyang") binds "Chaoyang%" and "Beijing".
                c = database.rawQuery(sql, new String[] { areaName + "%", String.valueOf(cityName) });
            }
            else
            {
                // With no database, the method returns null, the same result as "not found". The
                // finally block still runs closeDatabase.
                return district;
            }
            // On an empty cursor, moveToFirst leaves isAfterLast true, so district stays null.
            c.moveToFirst();
            if (!c.isAfterLast())
            {
                district = new DistrictBO();
                district.setArea_name(c.getString(c.getColumnIndex(COLUMN_NAME)));
                district.setCity_name(c.getString(c.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                district.setSheng_name(c.getString(c.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                district.setCode(c.getString(c.getColumnIndex(COLUMN_CODE)));
                district.setLevel(c.getString(c.getColumnIndex(COLUMN_LEVEL)));
            }
        }
        catch (Exception e)
        {
            // Any query or column error also ends as a null result. The cursor and database are
            // still released by the finally block.
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            closeDatabase();
        }
        return district;
    }

    public List<DistrictBO> searchDistricts(String keyword)
    {
        List<DistrictBO> mDistrictsList = new ArrayList<DistrictBO>();

        try
        {
            // An empty keyword skips both branches and yields an empty list. A null keyword throws
            // here and is caught, which also gives an empty list.
            char[] keywords = keyword.toCharArray();
            if (keywords.length > 0)
            {
                char keyword0 = keywords[0];
                // The first character decides the column. A character at or above 0x4E00 searches
                // the name column; anything else, such as Latin letters or digits, searches the
                // spelling column.
                if (keyword0 >= (char) 0x4E00 && keyword0 <= 0x29FA5)
                {// 中文
                    mDistrictsList.clear();
                    mDistrictsList.addAll(searchByNameOrSpelling(keyword, true));
                }
                else
                { // 英文
                    keyword.toLowerCase();
                    mDistrictsList.clear();
                    mDistrictsList.addAll(searchByNameOrSpelling(keyword, false));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mDistrictsList;
    }

    /**
     * A call made while a search is in flight is dropped, not queued, because the searching flag
     * is still true. The keyword is only logged in that case.
     */
    public void startSearch(String keyword)
    {
        Log.d(TAG, "searchWord" + keyword);
        if (!searching)
        {
            searching = true;
            Thread searchThread = new Thread(new SearchTask(BaseApplication.getContext(), keyword));
            try
            {
                // If the thread cannot be started, the flag is cleared so that the next
                // startSearch call is not blocked forever.
                searchThread.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                searching = false;
            }
        }
    }

    /**
     * Runs searchDistricts on a worker thread and delivers the outcome to observers as a map with
     * a single entry.
     */
    private class SearchTask implements Runnable
    {
        String keyword;

        public SearchTask(Context context, String keyword)
        {
            this.keyword = keyword;
        }

        @Override
        public void run()
        {
            List<DistrictBO> mDistrictsList = new ArrayList<DistrictBO>();
            mDistrictsList.clear();
            // searchDistricts never throws and always returns a list, so an empty result is still
            // published to observers.
            mDistrictsList.addAll(searchDistricts(keyword));
            if (mDistrictsList != null)
            {
                HashMap<Integer, List<DistrictBO>> localityKeyValueHashMap = new HashMap<Integer, List<DistrictBO>>();
                // searchByNameOrSpelling can return up to 90 rows (30 from each of three tables).
                // Only the first 30 are kept. For example, 45 matches become subList(0, 30), which
                // is all city matches followed by any town matches.
                if (mDistrictsList.size() > 30)
                {
                    // The key is always LEVEL_CITY (2), whatever table the rows came from.
                    // Observers should read the list under that key.
                    localityKeyValueHashMap.put(LEVEL_CITY, mDistrictsList.subList(0, 30));
                }
                else
                {
                    localityKeyValueHashMap.put(LEVEL_CITY, mDistrictsList);
                }
                // Observable.notifyObservers does nothing unless the changed flag is set first.
                // Observers are called on this worker thread, not on the thread that called
                // startSearch.
                setChanged();
                notifyObservers(localityKeyValueHashMap);
                // Cleared only after observers have been notified, so a startSearch call made from
                // inside an observer is still dropped.
                searching = false;
            }

        }
    }

    /**
     * Lists the top-level rows of province_city, filtered by the isInternational value the caller
     * passes, which is compared as a string.
     */
    public List<DistrictBO> getProvinces(String isInternational)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor = null;
        try
        {
            prepareDatabase();
            cursor = database.query(PROVINCE_CITY_TABLE, PROVINCE_CITY_COLUMNS,
                    COLUMN_LEVEL + "=? and " + COLUMN_IS_INTERNATIONAL + "=?",
                    new String[] { LEVEL_CITY - 1 + "", isInternational }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                city_bo.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
                city_bo.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            // A failure here triggers a fresh copy of the database file so that later queries can
            // succeed. This call still returns whatever rows were read before the error, often
            // none.
            if (dbHelper != null)
            {
                try
                {
                    dbHelper.ensureDatabaseCopied();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * Returns province_city rows at level "2" whose superior name equals province_name exactly.
     * Only name, superior name, code and level are filled in.
     */
    public List<DistrictBO> getCitiesOfProvince(String province_name)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor = null;
        try
        {
            prepareDatabase();
            cursor = database.query(PROVINCE_CITY_TABLE, PROVINCE_CITY_COLUMNS,
                    COLUMN_LEVEL + "=? and " + COLUMN_SUPERIOR_CITY_NAME + "=?",
                    new String[] { LEVEL_CITY + "", province_name }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
                city_bo.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * Scenic zones are matched on exact superior city name. These objects carry no level because
     * the projection has no level column.
     */
    public List<DistrictBO> getScenicZones(String cityName)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor = null;
        try
        {
            prepareDatabase();
            cursor = database.query(SCENIC_ZONE_TABLE, SCENIC_ZONE_COLUMNS,
                    COLUMN_SUPERIOR_CITY_NAME + "= ?", new String[] { cityName
                    }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                DistrictBO district = new DistrictBO();
                district.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                district.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                district.setSheng_name(cursor.getString(cursor.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                district.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));

                list.add(district);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * Reads the City table by exact superior city name and fills in the province name taken from
     * oneLevelCityName.
     */
    public List<DistrictBO> getDistrictsOfCity(String city_name)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor = null;
        try
        {
            prepareDatabase();
            cursor = database.query(CITY_TABLE, CITY_COLUMNS,
                    COLUMN_SUPERIOR_CITY_NAME + "=?", new String[] { city_name
                    }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor.getString(cursor.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor.getString(cursor.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
                city_bo.setLevel(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * Same lookup as getDistrictsOfCity but on the Town table. Spelling is also filled in, which
     * the City-based methods here do not do.
     */
    public List<DistrictBO> getTownsOfCity(String city_name)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor1 = null;
        try
        {
            prepareDatabase();
            cursor1 = database.query(TOWN_TABLE, TOWN_COLUMNS, COLUMN_SUPERIOR_CITY_NAME
                    + "=? ", new String[] { city_name }, null, null, null);

            cursor1.moveToFirst();
            while (!cursor1.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor1
                        .getString(cursor1.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setSpelling(cursor1.getString(cursor1.getColumnIndex(COLUMN_SPELLING)));
                city_bo.setCode(cursor1.getString(cursor1.getColumnIndex(COLUMN_CODE)));
                city_bo.setLevel(cursor1.getString(cursor1.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor1.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor1 != null)
            {
                cursor1.close();
            }

            closeDatabase();
        }
        return list;

    }

    /**
     * Both the superior city name and the one-level (province) name must match exactly, which
     * separates same-named cities in different provinces. Level is not set on the results.
     */
    public List<DistrictBO> getDistrictsInProvince(String city_name,
                                                   String sheng_name)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();
        Cursor cursor1 = null;
        try
        {
            prepareDatabase();
            cursor1 = database.query(CITY_TABLE, CITY_COLUMNS,
                    COLUMN_SUPERIOR_CITY_NAME + "=?  and " +
                            COLUMN_ONE_LEVEL_CITY_NAME + "=?", new String[] { city_name,
                            sheng_name }, null, null, null);
            cursor1.moveToFirst();
            while (!cursor1.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor1
                        .getString(cursor1.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setSpelling(cursor1.getString(cursor1.getColumnIndex(COLUMN_SPELLING)));
                city_bo.setCode(cursor1.getString(cursor1.getColumnIndex(COLUMN_CODE)));

                list.add(city_bo);
                cursor1.moveToNext();
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (cursor1 != null)
            {
                cursor1.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * No level filter is applied, so every province_city row whose superior name equals city_name
     * is returned, whatever its level.
     */
    public List<DistrictBO> getSubDistricts(String city_name)
    {
        List<DistrictBO> list = new ArrayList<DistrictBO>();

        Cursor cursor1 = null;
        try
        {
            prepareDatabase();
            cursor1 = database.query(PROVINCE_CITY_TABLE, PROVINCE_CITY_COLUMNS,
                    COLUMN_SUPERIOR_CITY_NAME + "=? ", new String[] { city_name
                    }, null, null, null);
            cursor1.moveToFirst();
            while (!cursor1.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setLevel(cursor1.getString(cursor1.getColumnIndex(COLUMN_LEVEL)));
                city_bo.setArea_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_NAME)));
                city_bo.setCode(cursor1.getString(cursor1.getColumnIndex(COLUMN_CODE)));
                city_bo.setCity_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                list.add(city_bo);
                cursor1.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor1 != null)
            {
                cursor1.close();
            }

            closeDatabase();
        }
        return list;

    }

    /**
     * Runs the same prefix match on City, Town and Sceniczone in that order, each limited to 30
     * rows, and appends the rows into one list. If a later query fails, the rows already read are
     * still returned.
     */
    private List<DistrictBO> searchByNameOrSpelling(String str, boolean isCity)
    {
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        List<DistrictBO> list = new ArrayList<DistrictBO>();

        // Only the column name is built into the SQL, and it is one of two constants. The user's
        // text is always bound as a parameter.
        String searchTerm = isCity ? COLUMN_NAME : COLUMN_SPELLING;

        try
        {
            prepareDatabase();
            String sql = "select * from " + CITY_TABLE + " where " + searchTerm + " like ?"
                    + "  limit 0,30";
            // The trailing % makes this a prefix match. For example, "bei" matches spellings that
            // start with "bei".
            cursor1 = database.rawQuery(sql, new String[] { str + "%" });
            cursor1.moveToFirst();

            while (!cursor1.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor1.getString(cursor1.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setCode(cursor1.getString(cursor1.getColumnIndex(COLUMN_CODE)));
                city_bo.setLevel(cursor1.getString(cursor1.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor1.moveToNext();
            }

            String sql2 = "select * from " + TOWN_TABLE + " where " + searchTerm + " like ?"
                    + " limit 0,30";
            cursor2 = database.rawQuery(sql2, new String[] { str + "%" });
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor2.getString(cursor2.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor2.getString(cursor2.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor2
                        .getString(cursor2.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setCode(cursor2.getString(cursor2.getColumnIndex(COLUMN_CODE)));
                city_bo.setSpelling(cursor2.getString(cursor2.getColumnIndex(COLUMN_SPELLING)));
                city_bo.setLevel(cursor2.getString(cursor2.getColumnIndex(COLUMN_LEVEL)));

                list.add(city_bo);
                cursor2.moveToNext();
            }

            String sql3 = "select * from " + SCENIC_ZONE_TABLE + " where " + searchTerm + " like ? limit 0,30";
            cursor3 = database.rawQuery(sql3, new String[] { str + "%" });
            cursor3.moveToFirst();
            while (!cursor3.isAfterLast())
            {
                DistrictBO city_bo = new DistrictBO();
                city_bo.setArea_name(cursor3.getString(cursor3.getColumnIndex(COLUMN_NAME)));
                city_bo.setCity_name(cursor3.getString(cursor3.getColumnIndex(COLUMN_SUPERIOR_CITY_NAME)));
                city_bo.setSheng_name(cursor3
                        .getString(cursor3.getColumnIndex(COLUMN_ONE_LEVEL_CITY_NAME)));
                city_bo.setCode(cursor3.getString(cursor3.getColumnIndex(COLUMN_CODE)));
                // Scenic zone rows get spelling but no level, unlike town rows.
                city_bo.setSpelling(cursor3.getString(cursor3.getColumnIndex(COLUMN_SPELLING)));

                list.add(city_bo);
                cursor3.moveToNext();
            }

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            if (cursor1 != null)
            {
                cursor1.close();
            }
            if (cursor2 != null)
            {
                cursor2.close();
            }
            if (cursor3 != null)
            {
                cursor3.close();
            }
            closeDatabase();
        }
        return list;

    }

    /**
     * Looks the code up in City first and falls back to Town only when no City row gave a name.
     * The result is null when neither table has the code.
     */
    public String getNameByCode(String code)
    {
        Cursor cursor = null;
        String name = null;
        try
        {
            prepareDatabase();
            cursor = database.query(CITY_TABLE, CITY_COLUMNS, COLUMN_CODE + "= ?",
                    new String[] { code }, null, null, null);
            if (cursor.moveToNext())
            {
                name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            }
            // Also true when a City row exists but its name column is null, so that case falls
            // through to Town as well.
            if (name == null)
            {
                Cursor cursor2 = database.query(TOWN_TABLE, CITY_COLUMNS, COLUMN_CODE + "= ?",
                        new String[] { code }, null, null, null);
                if (cursor2.moveToNext())
                {
                    name = cursor2.getString(cursor2.getColumnIndex(COLUMN_NAME));
                }
                cursor2.close();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            // This method ends through releaseDatabase instead of closeDatabase, unlike the other
            // queries.
            if (dbHelper != null)
                dbHelper.releaseDatabase();
        }
        return name;
    }

    /**
     * Only checks that the file is present under DB_NAME in the app's database directory. It does
     * not open the file or check its contents.
     */
    public boolean databaseExists()
    {
        File dbFile = BaseApplication.getContext().getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Only asks the helper to make sure the database file is copied in place. Any failure is
     * swallowed, and this object is returned for chaining.
     */
    public DistrictDatabase closeQuietly() throws SQLException
    {
        try
        {
            dbHelper.ensureDatabaseCopied();
        }
        catch (Exception ignored)
        {
            // ignored
        }
        return this;
    }

    /**
     * If the first open fails for any reason, the file is deleted, copied again and opened once
     * more.
     */
    public DistrictDatabase prepareDatabase() throws IOException
    {
        try
        {
            database = dbHelper.openExternalDatabase();
        }
        catch (Exception ignored)
        {
            // the database could not be opened: copy it again and retry
            BaseApplication.getContext().deleteDatabase(WeatherDbHelper.DB_FILE_NAME);
            // Runs after the delete so that the copy is made over a missing file rather than over
            // the one that just failed to open.
            dbHelper.ensureDatabaseCopied();
            // This second attempt is not guarded. Its exception reaches the calling query method,
            // whose catch turns it into an empty result.
            database = dbHelper.openExternalDatabase();
        }
        return this;
    }

    /**
     * Closes through the helper; the database field keeps its old reference until the next
     * prepareDatabase replaces it.
     */
    public void closeDatabase()
    {
        if (dbHelper != null)
        {
            dbHelper.close();
        }
    }
}
