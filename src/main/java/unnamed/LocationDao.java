/*
 * Keeps a run's track points in the LocationList table, grouped by an autogrowId column.
 * saveLocations writes a list under a given id, and rows saved with -1 can later be re-tagged by
 * assignAutogrowId. getLocations and deleteLocations then select rows by that id. Every method is
 * static, synchronized on the class and swallows all exceptions, so callers never see an error;
 * getLocations returns whatever it had collected before a failure.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellerex.runner.activity.bean.MappsLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
    private static final String TABLE_NAME = "LocationList";

    /**
     * Inserts every point inside one transaction. If anything throws in the loop, endTransaction
     * runs without setTransactionSuccessful and none of the rows are kept.
     */
    public synchronized static void saveLocations(Context context, List<MappsLocation> list, long autogrowId) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            if (db != null && db.isOpen()) {
                db.beginTransaction(); //启用事务
                try {
                    ContentValues values = null;
                    for (int i = 0; i < list.size(); i++) {
                        MappsLocation loc = list.get(i);

                        values = new ContentValues();
                        // RunnerDbHelper declares Lat and Lon as int columns, and getLocations
                        // reads them back with getInt.
                        values.put("Lat", loc.latitude);
                        values.put("Lon", loc.longitude);
                        values.put("autogrowId", autogrowId);
                        db.insert(TABLE_NAME, "id", values);
                    }

                    db.setTransactionSuccessful(); //标志事务成功  
                } finally {
                    db.endTransaction(); //结束事务
                }

                db.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-tags every row whose autogrowId is -1 with the given id. For example, points saved with
     * -1 belong to group 42 after a call with 42; rows that already carry another id are
     * untouched.
     */
    public synchronized static void assignAutogrowId(Context context, long autogrowId) {
        try {
            ContentValues values = new ContentValues();
            values.put("autogrowId", autogrowId);

            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            if (db != null && db.isOpen()) {
                db.update(TABLE_NAME, values, "autogrowId=?", new String[]{"-1"});
                db.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Collects the points of one autogrowId in the order the query yields them. An unknown id or
     * an unavailable database gives an empty list, and an exception gives the rows read so far;
     * the result is never null.
     */
    public synchronized static ArrayList<MappsLocation> getLocations(Context context, long autogrowId) {
        ArrayList<MappsLocation> locationList = new ArrayList<MappsLocation>();
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);

            String sql = "SELECT Lat,Lon FROM " + TABLE_NAME + " WHERE autogrowId=?";
            String[] selectionArgs = new String[]{autogrowId + ""};

            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, selectionArgs);
                MappsLocation location = null;

                while (cursor != null && cursor.moveToNext()) {
                    location = new MappsLocation();
                    // Read with getInt to match the int column types.
                    location.latitude = cursor.getInt(0);
                    location.longitude = cursor.getInt(1);

                    locationList.add(location);
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        return locationList;
    }

    /**
     * Deletes only the rows tagged with this autogrowId; rows in other groups stay.
     */
    public synchronized static void deleteLocations(Context context, long autogrowId) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.delete(TABLE_NAME, "autogrowId=?", new String[]{autogrowId + ""});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the whole table in one transaction; the null where clause matches every row.
     */
    public synchronized static void clearLocations(Context context) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            if (db != null && db.isOpen()) {
                db.beginTransaction();
                db.delete(TABLE_NAME, null, null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gets the writable handle from the shared helper and closes it if it is open.
     */
    public synchronized static void closeDatabase(Context context) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
        }
    }
}
