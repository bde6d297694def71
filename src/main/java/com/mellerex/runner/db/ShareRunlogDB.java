/*
 * Stores shared run records in the local ShareRunlog table and reads, updates and deletes them,
 * with each row's track points kept through LocationListDB under the row id. saveShareRunlog
 * flattens a TbRunRelease and its TbRunLog into one row and returns the new id. getShareRunlogList
 * and deleteOneShareRunlog rebuild objects from rows by column position and load the points by
 * that id. Every method is synchronized static, so calls serialize on the class lock, and each one
 * opens the database from DBHelper and closes it when done.
 */
package com.mellerex.runner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;

import com.mellerex.runner.activity.bean.MappsLocation;
import unnamed.AppLog;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ShareRunlogDB {

	/**
	 * Table name, also used as the log tag.
	 */
	private static final String SHARE_RUN_LOG = "ShareRunlog";

	/**
	 * 保存一条跑步分享日志到数据库
	 * 
	 * @param context
	 * @param runRelease
	 * @return autogrowId 跑步日志主键
	 */
	public synchronized static long saveShareRunlog(Context context, TbRunRelease runRelease) {
		// Stays -1 when the database can't be opened, the insert fails or an exception is thrown
		// before the insert, so callers treat -1 as not saved.
		long autogrowId = -1;
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			TbRunLog runlog = runRelease.getTbRunLog();
			ContentValues values = new ContentValues();
			values.put("userId", runRelease.getUserId());
			values.put("mood", runlog.getMood());
			values.put("roadType", runlog.getRoadType());
			values.put("useTime", runlog.getUseTime());
			values.put("calorie", runlog.getCalory());
			values.put("speed", runlog.getSpeed());
			values.put("aveSpeed", runlog.getAvgSpeed());
			values.put("distance", runlog.getRunLength());
			values.put("detail_text", runRelease.getDetail());
			values.put("runLogId", runRelease.getRunLogId());
			// Stored as text and read back with Boolean.parseBoolean, so only the text "true" (in
			// any case) lists as true.
			values.put("isTickMap", "" + runRelease.getIsReleaseMap());
			values.put("map_file", runRelease.getUserLocalPicPath());
			// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form that
			// Timestamp.valueOf parses when the rows are listed.
			values.put("createTime", new Timestamp(System.currentTimeMillis()).toString());

			final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db == null || !db.isOpen()) {
				return autogrowId;
			}
			db.beginTransaction();
			// insert returns the new row id or -1 on failure; "id" is the column SQLite may fill
			// with null if values were empty.
			autogrowId = db.insert(SHARE_RUN_LOG, "id", values);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

			if (-1 == autogrowId) {// 添加到本地数据库失败
				return autogrowId;
			}
			ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
			// Each coordinate entry is read as latitude then longitude: index 0 sets latitude and
			// every later index sets longitude, so {300, 1200} gives latitude 300 and longitude
			// 1200.
			Integer[][] intLocation = runlog.getCoordinate();
			if (intLocation != null) {
				for (int i = 0; i < intLocation.length; i++) {
					final MappsLocation loc = new MappsLocation();
					for (int j = 0; j < intLocation[i].length; j++) {
						if (j == 0) {
							loc.latitude = intLocation[i][j];
						} else {
							loc.longitude = intLocation[i][j];
						}
					}
					mLocation.add(loc);
				}
			}
			// Hands the new row id to LocationListDB.update; the list and delete methods later
			// load points with LocationListDB.getLocationList by this same id.
			LocationListDB.update(context, autogrowId);
		} catch (Exception e) {
			AppLog.warn(SHARE_RUN_LOG, "saveShareRunlog exception:" + e);
		}
		AppLog.warn(SHARE_RUN_LOG, "saveShareRunlog====autogrowId=" + autogrowId);
		return autogrowId;
	}

	/**
	 * Returns every row as a TbRunRelease with its TbRunLog filled in; the list is empty when the
	 * database can't be opened, and holds only the rows read so far if an exception is thrown.
	 */
	public synchronized static ArrayList<TbRunRelease> getShareRunlogList(Context context) {
		final DBHelper mOpenHelper = DBHelper.getInstance(context);

		final String sql = "SELECT * FROM ShareRunlog";
		final ArrayList<TbRunRelease> runReleaseList = new ArrayList<TbRunRelease>();
		final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (null != db && db.isOpen()) {
			try {
				db.beginTransaction();
				Cursor cursor = db.rawQuery(sql, null);
				while (null != cursor && cursor.moveToNext()) {
					TbRunRelease runRelease = new TbRunRelease();
					TbRunLog runlog = new TbRunLog();
					ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
					// Column 0 is the row id, the key the track points are looked up by.
					mLocation = LocationListDB.getLocationList(context, cursor.getInt(0));

					if (null != mLocation && mLocation.size() > 0) {
						// Rebuilds the latitude and longitude pairs in the shape saveShareRunlog
						// read from getCoordinate; with no points the coordinates stay unset.
						Integer[][] intLocation = new Integer[mLocation.size()][2];
						for (int i = 0; i < mLocation.size(); i++) {
							final MappsLocation loc = mLocation.get(i);
							intLocation[i][0] = loc.latitude;
							intLocation[i][1] = loc.longitude;
						}
						runlog.setCoordinate(intLocation);
					}

					// Columns are read by position, 1 for userId through 13 for createTime, in the
					// order saveShareRunlog puts them, so any change to the table layout must keep
					// these indexes in step.
					runRelease.setUserId(cursor.getInt(1));
					runlog.setUserId(cursor.getInt(1));
					runlog.setMood(cursor.getInt(2));
					runlog.setRoadType(cursor.getInt(3));
					runlog.setUseTime(cursor.getInt(4));
					runlog.setCalory(cursor.getDouble(5));
					runlog.setSpeed(cursor.getDouble(6));
					runlog.setAvgSpeed(cursor.getDouble(7));
					runlog.setRunLength(cursor.getDouble(8));
					runRelease.setTbRunLog(runlog);

					runRelease.setDetail(cursor.getString(9));
					runRelease.setRunLogId(cursor.getInt(10));
					boolean isTickMap = Boolean.parseBoolean(cursor.getString(11));
					runRelease.setIsReleaseMap(isTickMap);
					runRelease.setUserLocalPicPath(cursor.getString(12));
					// The creation time goes on a separate TbRunRelease attached to the run log,
					// not on runRelease itself.
					Timestamp tStamp = Timestamp.valueOf(cursor.getString(13));
					TbRunRelease release = new TbRunRelease();
					release.setCreateTime(tStamp);
					runlog.setRunRelease(release);
					runRelease.setTbRunLog(runlog);
					runReleaseList.add(runRelease);
				}
				if (null != cursor) {
					cursor.close();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			} catch (Exception e) {
				AppLog.warn(SHARE_RUN_LOG, "getShareRunlogList exception:" + e);
			}
		}
		return runReleaseList;
	}

	/**
	 * Sets runLogId on the row whose id equals the given text, passed as a bind argument, e.g. "5"
	 * for row 5; does nothing when the database can't be opened.
	 */
	public synchronized static void update(Context context, int runLogId, String id) {
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("runLogId", runLogId);
			final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (null != db && db.isOpen()) {
				db.beginTransaction();
				db.update(SHARE_RUN_LOG, values, "id=?", new String[] { id });
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}

		} catch (Exception e) {
			AppLog.warn(SHARE_RUN_LOG, "update exception:" + e);
		}

		AppLog.warn(SHARE_RUN_LOG, "update====runLogId=" + runLogId + "====autogrowId=" + id);
	}

	/**
	 * 通过跑步分享日志的id删除数据库中的一条数据
	 * 
	 * @param context
	 *            上下文对象
	 * @param autogrowId
	 *            跑步日志的id
	 */
	public synchronized static boolean deleteOneRunLogByRowId(Context context, int autogrowId) {
		// True only means no exception was thrown: the count returned by delete is not checked, so
		// an id with no row still yields true.
		boolean isDelSuccess = false;
		final DBHelper mOpenHelper = DBHelper.getInstance(context);

		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (null != db && db.isOpen()) {
			try {
				db.delete(SHARE_RUN_LOG, "id=?", new String[] { autogrowId + "" });
				// Points are removed after the row and only for a positive id, so the -1 from a
				// failed save never reaches LocationListDB.
				if (autogrowId > 0) {
					AppLog.warn(SHARE_RUN_LOG, "autogrowId in db=" + autogrowId);
					LocationListDB.deleteOneLocations(context, autogrowId);
				}
				db.close();
				isDelSuccess = true;
			} catch (Exception e) {
				AppLog.warn(SHARE_RUN_LOG, "deleteOneRunLogByRowId exception:" + e);
			}

		}
		return isDelSuccess;
	}

	/**
	 * 从本地数据库中删除与给定分享日志匹配的一条数据
	 * 
	 * @param context
	 *            上下文对象
	 * @param runLogRelease
	 *            要删除的跑步分享日志
	 */
	public synchronized static void deleteOneShareRunlog(Context context, TbRunRelease runLogRelease) {

		final DBHelper mOpenHelper = DBHelper.getInstance(context);

		final String sql = "SELECT * FROM ShareRunlog";
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (null != db && db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				// Scans rows until one matches the given run log on average speed, calories, run
				// length, speed, user id and use time; mood and road type are not compared, and
				// equals is called on the given log's values, so they must not be null.
				while (cursor != null && cursor.moveToNext()) {
					TbRunRelease runRelease = new TbRunRelease();
					TbRunLog runlog = new TbRunLog();
					ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
					mLocation = LocationListDB.getLocationList(context, cursor.getInt(0));

					if (null != mLocation && mLocation.size() > 0) {
						Integer[][] intLocation = new Integer[mLocation.size()][2];
						for (int i = 0; i < mLocation.size(); i++) {
							final MappsLocation loc = mLocation.get(i);
							intLocation[i][0] = loc.latitude;
							intLocation[i][1] = loc.longitude;
						}
						runlog.setCoordinate(intLocation);
					}

					runRelease.setUserId(cursor.getInt(1));
					runlog.setUserId(cursor.getInt(1));
					runlog.setMood(cursor.getInt(2));
					runlog.setRoadType(cursor.getInt(3));
					runlog.setUseTime(cursor.getInt(4));
					runlog.setCalory(cursor.getDouble(5));
					runlog.setSpeed(cursor.getDouble(6));
					runlog.setAvgSpeed(cursor.getDouble(7));
					runlog.setRunLength(cursor.getDouble(8));
					TbRunLog tbRunLog = runLogRelease.getTbRunLog();
					if (tbRunLog.getAvgSpeed().equals(runlog.getAvgSpeed())
							&& tbRunLog.getCalory().equals(runlog.getCalory())
							&& tbRunLog.getRunLength().equals(runlog.getRunLength())
							&& tbRunLog.getSpeed().equals(runlog.getSpeed())
							&& tbRunLog.getUserId().equals(runlog.getUserId())
							&& tbRunLog.getUseTime().equals(runlog.getUseTime())) {
						// On a match the points go first, and break leaves the cursor on that row,
						// whose id the delete below then reads.
						LocationListDB.deleteOneLocations(context, cursor.getInt(0));
						break;
					}
				}
				db.delete(SHARE_RUN_LOG, "id=?", new String[] { cursor.getInt(0) + "" });
				db.close();
			} catch (Exception e) {
				AppLog.error(SHARE_RUN_LOG, e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

		}

	}

	/**
	 * 删除数据库表里面的所有行
	 * 
	 * @param context
	 */
	public synchronized static void deleteAll(Context context) {
		// Removes every ShareRunlog row; only this table is touched, with no LocationListDB call,
		// and errors are printed rather than logged.
		try {
			DBHelper mOpenHelper = DBHelper.getInstance(context);
			final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (null != db && db.isOpen()) {
				db.delete(SHARE_RUN_LOG, null, null);
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
