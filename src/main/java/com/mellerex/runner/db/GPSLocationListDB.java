/*
 * Uses the GPSLocationList table as a queue of raw location fixes: saveLocation appends one row
 * per Location, and getLocation reads one row, rebuilds a Location from it and deletes that row by
 * id. All methods are static and synchronized on the class, so they do not run at the same time.
 * Each method gets the shared DBHelper, opens the database, and closes it before returning, so
 * every call reopens it. Errors are caught inside each method and never reach the caller.
 */
package com.mellerex.runner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

/**
 * 主要保存定位模式下的GPS数据
 * 
 * 生成表略去,具体见{@link DBHelper}
 * 
 */
public class GPSLocationListDB {

	private static final String GPSLOCATIONLIST = "GPSLocationList";	//表名

	/***
	 * 向表里插入数据
	 * 
	 * @param context
	 * @param location
	 *          原始的gps数据
	 */
	public static synchronized void saveLocation(Context context, Location location) {
		// Any exception, including a failed insert, is swallowed with no log, so the caller cannot
		// tell whether the fix was stored.
		try {
			// 保存GPS 数据
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("latitude", location.getLatitude());
			values.put("longitude", location.getLongitude());
			values.put("accuracy", location.getAccuracy());
			values.put("altitude", location.getAltitude());
			values.put("bearing", location.getBearing());
			values.put("provider", location.getProvider());
			values.put("speed", location.getSpeed());
			values.put("time", location.getTime());
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				// Passing "id" as the null-column hack lets SQLite insert a row even if values
				// were empty; id itself comes from autoincrement.
				db.insert(GPSLOCATIONLIST, "id", values);
				db.close();
			}
			// Closing the shared helper here means the next call has to reopen the database.
			mOpenHelper.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 从表中读取单条数据,并删除该条记录
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized Location getLocation(Context context) {
		// A placeholder provider is used until the stored provider string replaces it at
		// setProvider.
		Location result = new Location("");
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			// The query has no ORDER BY, so SQLite decides which row comes first.
			String sql = "SELECT id,latitude,longitude,accuracy,altitude,bearing,provider,speed,time FROM " + GPSLOCATIONLIST;
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				Cursor cur = db.rawQuery(sql, null);
				if (cur.moveToNext()) {
					result.setLatitude(cur.getDouble(1));
					result.setLongitude(cur.getDouble(2));
					result.setAccuracy(cur.getFloat(3));
					result.setAltitude(cur.getDouble(4));
					result.setBearing(cur.getFloat(5));
					result.setProvider(cur.getString(6));
					result.setSpeed(cur.getFloat(7));
					result.setTime(cur.getLong(8));
					// Deleting the row just read makes the next call return a different fix, e.g.
					// with rows 5 and 6 stored, the first call returns row 5 and leaves row 6.
					deleteOneLocations(context, cur.getInt(0));
				} else {
					// An empty table gives null rather than an empty Location.
					result = null;
				}
				cur.close();
				db.close();
				mOpenHelper.close();
				return result;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Failure also returns null, so callers see the same result for an error as for an
			// empty table.
			return null;
		}
		
	}

	/**
	 * 删除单条数据
	 * 
	 * @param context
	 * @param locId
	 *          数据的id
	 */
	public static synchronized void deleteOneLocations(Context context, long locId) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// The id is bound as a string argument, so only the row with that exact id is
				// removed.
				db.delete(GPSLOCATIONLIST, "id=?", new String[] { locId + "" });
				db.close();
			}
			mOpenHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除全部数据
	 * 
	 * @param context
	 */
	public static synchronized void deleteAll(Context context) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// A null where clause deletes every row in the table.
				db.delete(GPSLOCATIONLIST, null, null);
				db.close();
			}
			mOpenHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
