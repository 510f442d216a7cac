/*
 * Hands the context, name and cursor factory to the greenDAO open helper; onUpgrade ignores both
 * version numbers, so any upgrade step ends with empty tables made by onCreate.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the SDK database. The tables hold caches only, so an upgrade drops and recreates them.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
