/*
 * Keeps per-segment speed, time and distance rows in the PathList table. There are two parallel
 * APIs: one for OutdoorRunDataActivity.Path and one for V2OutDoorRunningService.Path. Both write
 * and read the same three columns, and nothing marks which API wrote a row, so each reader returns
 * rows saved by either writer. Readers return every row in whatever order SQLite gives, and
 * deleteAll clears the table. Each method opens the database through the shared DBHelper and
 * closes the helper when it finishes.
 */
package com.mellerex.runner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellerex.runner.activity.run.OutdoorRunDataActivity;
import com.mellerex.runner.service.V2OutDoorRunningService;

import java.util.ArrayList;
import java.util.List;

/**
 * 每公里存储信息
 * 
 * 生成表略去,具体见{@link DBHelper}
 * 
 */
public class PathListDB {

	private static final String PATHLIST = "PathList";

	/***
	 * 保存每公里信息,用于旧版
	 * 
	 * @param context
	 * @param pathList
	 */
	public static synchronized void savePathList(Context context, List<OutdoorRunDataActivity.Path> pathList) {
		try {
			// 保存路线数据
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// All rows are inserted in one transaction, so they are committed together when it
			// ends.
			db.beginTransaction();
			for (int i = 0; i < pathList.size(); i++) {
				OutdoorRunDataActivity.Path data = pathList.get(i);
				ContentValues values = new ContentValues();
				values.put("speed", data.speed);
				values.put("time", data.time);
				values.put("dis", data.dis);
				// The try around each insert lets the loop go on when one row throws, so the other
				// rows still commit.
				try {
					db.insert(PATHLIST, "id", values);
				} catch (Exception e) {
				}
			}
			db.setTransactionSuccessful();
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			// Closing the shared helper means the next call reopens the database.
			mOpenHelper.close();
		} catch (Exception e) {
		}
	}
	
	/***
	 * 保存每公里信息
	 * 
	 * @param context
	 * @param pathList
	 */
	public static synchronized void saveV2PathList(Context context, List<V2OutDoorRunningService.Path> pathList) {
		//一个个保存
		try {
			// 保存路线数据
			DBHelper mOpenHelper = DBHelper.getInstance(context);

			// Each element is inserted on its own, without a transaction, so rows saved before an
			// exception stay stored while the rows after it are skipped.
			for (int i = 0; i < pathList.size(); i++) {
				V2OutDoorRunningService.Path data = pathList.get(i);
				ContentValues values = new ContentValues();
				values.put("speed", data.speed);
				values.put("time", data.time);
				values.put("dis", data.dis);
				// The database is fetched anew on every pass because the end of the previous pass
				// closed both the database and the helper.
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				if (db != null && db.isOpen()) {
					db.insert(PATHLIST, "id", values);
					db.close();
				}
				// The helper is closed inside the loop, so every insert pays for a full open and
				// close.
				mOpenHelper.close();
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * 读取每公里信息,用于旧版
	 * @param context
	 * @return
	 */
	public static synchronized ArrayList<OutdoorRunDataActivity.Path> getPathList(Context context) {
		ArrayList<OutdoorRunDataActivity.Path> pathList = new ArrayList<OutdoorRunDataActivity.Path>();
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			// There is no WHERE clause, so every row is returned, including rows saved through
			// saveV2PathList.
			String sql = "SELECT speed,time,dis FROM PathList";
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				Cursor cur = db.rawQuery(sql, null);
				while (cur.moveToNext()) {
					OutdoorRunDataActivity.Path path = new OutdoorRunDataActivity.Path();
					path.speed = cur.getDouble(0);
					// time is read with getLong to match the long column declared in DBHelper.
					path.time = cur.getLong(1);
					path.dis = cur.getDouble(2);
					pathList.add(path);
				}
				cur.close();
				db.close();
				mOpenHelper.close();
			}else{
				// Returns an empty list when the database could not be opened.
				return pathList;
			}
		} catch (Exception e) {
			// On an exception the rows read before the error are still returned.
			e.printStackTrace();
		}
		return pathList;
	}
	
	/**
	 * 读取每公里信息
	 * @param context
	 * @return
	 */
	public static synchronized ArrayList<V2OutDoorRunningService.Path> getV2PathList(Context context) {
		ArrayList<V2OutDoorRunningService.Path> pathList = new ArrayList<V2OutDoorRunningService.Path>();
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			// Same query as getPathList, so this also returns rows saved through the older
			// savePathList.
			String sql = "SELECT speed,time,dis FROM PathList";
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db != null && db.isOpen()) {
				Cursor cur = db.rawQuery(sql, null);
				while (cur.moveToNext()) {
					V2OutDoorRunningService.Path path = new V2OutDoorRunningService.Path();
					path.speed = cur.getDouble(0);
					path.time = cur.getLong(1);
					path.dis = cur.getDouble(2);
					pathList.add(path);
				}
				cur.close();
				db.close();
				mOpenHelper.close();
			}else{
				return pathList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pathList;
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
				// A null where clause removes every segment, whichever API wrote it.
				db.delete(PATHLIST, null, null);
				db.close();
			}
			mOpenHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
