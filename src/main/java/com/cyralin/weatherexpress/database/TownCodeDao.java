/*
 * Holds the column name and the one-column projection used to read the code column of the town
 * table.
 */
package com.cyralin.weatherexpress.database;

/**
 * 乡镇码表（离线库中的"Town"表）。
 * Only the code column is read: WeatherDbHelper.hasTownCode checks whether a city code has a
 * row there.
 */
public class TownCodeDao {

	public static final String COLUMN_CODE = "code";

	public static final String[] COLUMNS = new String[]{COLUMN_CODE};
}
