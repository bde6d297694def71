/*
 * Stores track points in the LocationList table as integer Lat/Lon pairs, grouped by an
 * autogrowId. saveLocationList writes a whole list under one id, update moves rows tagged -1 to a
 * real id, and getLocationList and deleteOneLocations read or remove a single group. Unlike the
 * other table classes, these methods never call close on the helper, and getLocationList and
 * deleteOneLocations also leave the database open. Every exception is swallowed, so on failure the
 * caller gets nothing back or an empty list.
 */
package com.mellerex.runner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellerex.runner.activity.bean.MappsLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 静默模式下存储运动轨迹经纬度
 * 
 * 生成表略去,具体见{@link DBHelper}
 * 
 */
public class LocationListDB {

	private static final String LOCATIONLIST = "LocationList";

	/***
	 * 存入经纬度数据
	 * 
	 * @param context
	 * @param locationList
	 * @param autogrowId
	 *          数据所属的总id
	 */
	public static synchronized void saveLocationList(Context context, List<MappsLocation> locationList, long autogrowId) {
		try {
			// 保存路线数据
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// Doing the inserts inside one transaction commits the whole list at once instead
				// of committing each row separately.
				db.beginTransaction();
				for (int i = 0; i < locationList.size(); i++) {
					MappsLocation loc = locationList.get(i);
					ContentValues values = new ContentValues();
					// Lat and Lon are int columns, and getLocationList reads them back with
					// getInt.
					values.put("Lat", loc.latitude);
					values.put("Lon", loc.longitude);
					// Every point in one call gets the same autogrowId, which is the key used
					// later to read or delete the group.
					values.put("autogrowId", autogrowId);
					db.insert(LOCATIONLIST, "id", values);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 修改自动增长id
	 * @param context
	 * @param autogrowId
	 */
	public static void update(Context context, long autogrowId){
		try {
			ContentValues values = new ContentValues();
			values.put("autogrowId", autogrowId);
			// This method builds its own DBHelper instead of calling getInstance, and it is not
			// synchronized like the other methods.
			DBHelper mOpenHelper = new DBHelper(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// Only rows tagged -1 are changed, e.g. update(ctx, 42) moves every -1 row into
				// group 42 and leaves rows with other ids as they are.
				db.update(LOCATIONLIST, values, "autogrowId=?", new String[] { -1 + "" });
				db.close();
			}
		} catch (Exception e) {
		}
	}

	/***
	 * 取出autogrowId对应的经纬度数据
	 * 
	 * @param context
	 * @param autogrowId
	 * @return
	 */
	public static synchronized ArrayList<MappsLocation> getLocationList(Context context, long autogrowId) {
		ArrayList<MappsLocation> locationList = new ArrayList<MappsLocation>();
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			String sql = "SELECT Lat,Lon FROM LocationList WHERE autogrowId=?";
			// The id is turned into a string so it can be bound as the query argument.
			String[] selectionArgs = { autogrowId + "" };
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				Cursor cur = db.rawQuery(sql, selectionArgs);
				// The null check guards the loop; with no matching rows the list stays empty.
				while (cur != null && cur.moveToNext()) {
					MappsLocation loc = new MappsLocation();
					loc.latitude = cur.getInt(0);
					loc.longitude = cur.getInt(1);
					locationList.add(loc);
				}
				if (cur != null)
					cur.close();
			}
		} catch (Exception e) {
		}
		// Returns an empty list if the database is not open, and a possibly partial list if an
		// exception occurs while reading.
		return locationList;
	}

	/**
	 * 删除autogrowId对应的所有经纬度数据
	 * 
	 * @param context
	 * @param autogrowId
	 */
	public static synchronized void deleteOneLocations(Context context, long autogrowId) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// This delete removes every point in the group, but the database is left open
				// afterwards.
				db.delete(LOCATIONLIST, "autogrowId=?", new String[] { autogrowId + "" });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 删除所有数据
	 * 
	 * @param context
	 */
	public static synchronized void deleteAll(Context context) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// The delete of all rows runs inside a transaction that is marked successful and
				// then ended.
				db.beginTransaction();
				db.delete(LOCATIONLIST, null, null);
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 关闭数据库
	 * @param context
	 */
	public static synchronized void closeDB(Context context) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			// getWritableDatabase opens the database if it is closed, so this call always leaves
			// the handle closed, whatever its state before.
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
		}
	}
}
