package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;

import com.mellerex.runner.activity.bean.MappsLocation;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 分享跑步日记（临时表）
 */
public class ShareRunlogDao {
	/**
	 * Names the table and also serves as the tag for every log call in this class.
	 */
	private static final String TABLE_NAME = "ShareRunlog";
	
	/**
	 * Returns the new row id, or -1 when the database is unavailable or the insert fails. A null
	 * run log throws inside the try, is logged, and also yields -1, but an exception after a good
	 * insert, such as from assignAutogrowId, still returns the new id, e.g. 7.
	 */
	public synchronized static long insertShareRunlog(Context context, TbRunRelease tbRunRelease) {
		long autogrowId = -1;
		try {
			RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
			TbRunLog tbRunLog = tbRunRelease.getTbRunLog();
			ContentValues initialValues = new ContentValues();
			//跑步日记
			initialValues.put("userId", tbRunRelease.getUserId());
			initialValues.put("mood", tbRunLog.getMood());
			initialValues.put("roadType", tbRunLog.getRoadType());
			
			initialValues.put("useTime", tbRunLog.getUseTime());
			initialValues.put("calorie", tbRunLog.getCalory());
			initialValues.put("speed", tbRunLog.getSpeed());
			initialValues.put("aveSpeed", tbRunLog.getAvgSpeed());
			
			initialValues.put("distance", tbRunLog.getRunLength());
			initialValues.put("detail_text", tbRunRelease.getDetail());
			//日记id
			initialValues.put("runLogId", tbRunRelease.getRunLogId());
			// The flag is stored as its string form so getShareRunlogList can read it back with
			// Boolean.parseBoolean, where anything but "true" (any case) becomes false.
			initialValues.put("isTickMap", tbRunRelease.getIsReleaseMap() + "");
			//截图的本地路径
			initialValues.put("map_file", tbRunRelease.getUserLocalPicPath());
			//时间
			initialValues.put("createTime", new Timestamp(System.currentTimeMillis()).toString());
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (db == null || !db.isOpen()) {
				return autogrowId;
			}
			db.beginTransaction();
			// "id" is the null-column hack SQLite needs if the values were empty; insert reports
			// failure by returning -1 rather than throwing.
			autogrowId = db.insert(TABLE_NAME, "id", initialValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			// assignAutogrowId is reached only with a real row id, never with -1.
			if (-1 == autogrowId) {
				return autogrowId;
			}
			ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
			Integer intLocation[][] = tbRunLog.getCoordinate();
			if (intLocation != null) {
				for (int i = 0; i < intLocation.length; i++) {
					MappsLocation loc = new MappsLocation();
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
			LocationDao.assignAutogrowId(context, autogrowId);
		} catch (Exception e) {
			AppLog.warn(TABLE_NAME,"saveShareRunlog exception:" + e);
		}
		AppLog.warn(TABLE_NAME,"saveShareRunlog====autogrowId=" + autogrowId);
		return autogrowId;
	}
	
	/**
	 * Loads every row into TbRunRelease objects in cursor order, returning an empty list when the
	 * database is unavailable; an exception mid-scan is logged and the rows built so far are
	 * returned.
	 */
	public synchronized static ArrayList<TbRunRelease> getShareRunlogList(Context context) {
		RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
		String sql = "SELECT * FROM " + TABLE_NAME;
        ArrayList<TbRunRelease> runReleaseList = new ArrayList<TbRunRelease>();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (db != null && db.isOpen()) {
			try {
				db.beginTransaction();
				Cursor cursor = db.rawQuery(sql, null);
				TbRunRelease runRelease = null;
				TbRunLog runlog = null;
				while (cursor != null && cursor.moveToNext()) {
					runRelease = new TbRunRelease();
					runlog = new TbRunLog();
					ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
					// Points come from LocationDao by the row id in column 0 and are packed into
					// an n-by-2 array, latitude at index 0 and longitude at 1; a row with no
					// points leaves the coordinate unset.
					mLocation = LocationDao.getLocations(context, cursor.getInt(0));
					if ((mLocation != null) && mLocation.size() > 0) {
						Integer[][] intLocation = new Integer[mLocation.size()][2];
						MappsLocation loc = null;
						for (int i = 0; i < mLocation.size(); i++) {
							loc = mLocation.get(i);
							intLocation[i][0] = loc.latitude;
							intLocation[i][1] = loc.longitude;
						}
						runlog.setCoordinate(intLocation);
					}
					// Columns are read by position: 1 userId, 2 mood, 3 roadType, 4 useTime, 5
					// calorie, 6 speed, 7 aveSpeed, 8 distance, 9 detail_text, 10 runLogId, 11
					// isTickMap, 12 map_file, 13 createTime; reordering the table's columns breaks
					// this mapping without error.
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
					runRelease.setIsReleaseMap(Boolean.parseBoolean(cursor.getString(11)));
					runRelease.setUserLocalPicPath(cursor.getString(12));
					// createTime was written with Timestamp.toString, whose form Timestamp.valueOf
					// parses back; null or other text throws and ends the scan through the catch.
					Timestamp tStamp = Timestamp.valueOf(cursor.getString(13));
					// The creation time is put on a separate TbRunRelease hung off the run log,
					// not on the release returned in the list.
					TbRunRelease tbRunRelease = new TbRunRelease();
					tbRunRelease.setCreateTime(tStamp);
					runlog.setRunRelease(tbRunRelease);
					runRelease.setTbRunLog(runlog);
					runReleaseList.add(runRelease);
				}
				if (cursor != null) {
					cursor.close();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			} catch (Exception e) {
				AppLog.warn(TABLE_NAME,"getShareRunlogList exception:" + e);
			}
		}
		return runReleaseList;
	}

	/**
	 * @Description: 更新相应记录的RunLogId
	 */
	public synchronized static void updateRunLogId(Context context, int runLogId, String id) {
		// Sets runLogId on the row whose id column equals the given string; no matching row
		// changes nothing and is not reported, and the final log line is written whether or not
		// the update ran.
		try {
			RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("runLogId", runLogId);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				db.beginTransaction();
				db.update(TABLE_NAME, values, "id=?", new String[] { id });
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
			AppLog.warn(TABLE_NAME, "update exception:" + e);
		}
		AppLog.warn(TABLE_NAME, "update====runLogId=" + runLogId + "====autogrowId=" + id);
	}
	
	/**
	 * @Description:    根据id删除数据库中的一条记录
	 */
	public synchronized static boolean deleteRunlogById(Context context, int autogrowId) {
		// Returns true once the delete completes without throwing, even if no row had that id,
		// e.g. 999 in a table without it; points are removed only for ids above 0, and an
		// unavailable database returns false.
		RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
		boolean isDelSuccess = false;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db != null) {
			if (db.isOpen()) {
				try {
					db.delete(TABLE_NAME, "id=?", new String[] { autogrowId + "" });
					if (autogrowId > 0) {
						AppLog.warn(TABLE_NAME, "autogrowId in db=" + autogrowId);
						LocationDao.deleteLocations(context, autogrowId);
					}
					db.close();
					isDelSuccess = true;
				} catch (Exception e) {
					AppLog.warn(TABLE_NAME, "deleteOneRunLogByRowId exception:" + e);
				}
			}
		}
		return isDelSuccess;
	}
	
	/**
	 * Deletes the first stored row, and its points, whose avgSpeed, calory, runLength, speed,
	 * userId and useTime all equal those in the given release's run log; later matches remain.
	 * equals means doubles must match exactly, and a null field in the given log throws, which is
	 * logged.
	 */
	public synchronized static void deleteDuplicateRunlogs(Context context, TbRunRelease runLogRelease) {
		RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
		String sql = "SELECT * FROM " + TABLE_NAME;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				TbRunRelease runRelease = null;
				TbRunLog runlog = null;
				while (cursor != null && cursor.moveToNext()) {
					runRelease = new TbRunRelease();
					runlog = new TbRunLog();
					ArrayList<MappsLocation> mLocation = new ArrayList<MappsLocation>();
					mLocation = LocationDao.getLocations(context, cursor.getInt(0));
					if ((mLocation != null) && mLocation.size() > 0) {
						Integer[][] intLocation = new Integer[mLocation.size()][2];
						MappsLocation loc = null;
						for (int i = 0; i < mLocation.size(); i++) {
							loc = mLocation.get(i);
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
					if ((tbRunLog.getAvgSpeed().equals(runlog.getAvgSpeed()))
							&& (tbRunLog.getCalory().equals(runlog.getCalory()))
							&& (tbRunLog.getRunLength().equals(runlog.getRunLength()))
							&& (tbRunLog.getSpeed().equals(runlog.getSpeed()))
							&& (tbRunLog.getUserId().equals(runlog.getUserId()))
							&& (tbRunLog.getUseTime().equals(runlog.getUseTime()))) {
						LocationDao.deleteLocations(context, cursor.getInt(0));
						// break leaves the cursor on the matched row for the delete below; with no
						// match, or an empty table, moveToNext ends past the last row and nothing
						// is deleted.
						break;
					}
				}

				// 删除游标当前所在（即匹配到的）记录
				if (cursor != null && !cursor.isAfterLast()) {
					db.delete(TABLE_NAME, "id=?", new String[] { cursor.getInt(0) + "" });
				}
				db.close();
			} catch (Exception e) {
				AppLog.error(TABLE_NAME, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * @Description: 删除所有记录
	 */
	public synchronized static void deleteAllRunlogs(Context context) {
		// Clears every row of this table through a null where clause; LocationDao is not called
		// here, and failures only print a stack trace.
		try {
			RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if (db != null) {
				if (db.isOpen()) {
					db.delete(TABLE_NAME, null, null);
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
