/*
 * Stores GPS fixes in the GPSLocationList table and reads them back one row at a time, removing
 * each row it returns. The methods are static and synchronized on the class, so their calls never
 * overlap. Each one fetches the shared RunnerDbHelper and opens a database, and most close both
 * the database and the helper before returning. getLocation returns the first row its query yields
 * and then passes that row's id to deleteLocation, so repeated calls drain the table. Exceptions
 * are caught and logged or printed rather than thrown to the caller.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

public class GpsLocationDao {
    private static final String TABLE_NAME = "GPSLocationList";
    private static final String TAG = "GPSLocationListDB";

    /**
     * Copies eight Location fields (latitude, longitude, accuracy, altitude, bearing, provider,
     * speed, time) into columns of the same names; SQLite assigns the autoincrement id.
     */
    public synchronized static void saveLocation(Context context, Location location) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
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
                // insert reports failure by returning -1 instead of throwing, so the result is
                // checked and logged. The "id" argument only matters when values is empty, which
                // it never is here.
                long id = db.insert(TABLE_NAME, "id", values);
                if (-1 == id) {
                    AppLog.debug(TAG, "saveLocation()====insert error!");
                } else {
                    AppLog.debug(TAG, "saveLocation()====insert success!");
                }
                db.close();
            } else {
                AppLog.debug(TAG, "saveLocation()====db is closed or db==null");
            }
            mOpenHelper.close();
        } catch (Exception ex) {
            AppLog.debug(TAG, ex.getMessage().toString());
        }
    }


    /**
     * Returns the first stored fix and deletes it from the table. It returns null when the table
     * is empty, when the database is unavailable, or when any step throws. The provider given to
     * the constructor is replaced by the stored one.
     */
    public synchronized static Location getLocation(Context context) {
        Location location = new Location("");

        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);


            String sql = "SELECT id,latitude,longitude,accuracy,altitude,bearing,provider,speed,time " +
                    "FROM " + TABLE_NAME;

            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, null);
                try {

                    int count = cursor.getCount();
                    AppLog.debug(TAG, "getLocation()====rawQuery--locations count:" + count);
                    // Column indexes follow the SELECT list: 0 is id, 1 is latitude, and so on
                    // through 8, which is time.
                    if (count > 0 && cursor.moveToNext()) {
                        location.setLatitude(cursor.getDouble(1));
                        location.setLongitude(cursor.getDouble(2));
                        location.setAccuracy(cursor.getFloat(3));
                        location.setAltitude(cursor.getDouble(4));
                        location.setBearing(cursor.getFloat(5));
                        location.setProvider(cursor.getString(6));
                        location.setSpeed(cursor.getFloat(7));
                        location.setTime(cursor.getLong(8));
                        // deleteLocation takes the same class lock, which Java allows because
                        // monitors are reentrant, and it closes the database and helper itself.
                        deleteLocation(context,cursor.getInt(0));
                        db.close();
                        mOpenHelper.close();
                    } else {
                        location = null;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                location = null;
                AppLog.debug(TAG, "getLocation()====db is closed or db==null");
            }
        } catch (Exception e) {
            location = null;
            AppLog.debug(TAG, e.getMessage().toString());
        }

        return location;
    }


    /**
     * Deletes the single row whose id matches. The id is sent as a bound string argument, and an
     * id with no row deletes nothing.
     */
    public synchronized static void deleteLocation(Context context, long id) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.delete(TABLE_NAME, "id=?", new String[]{id+""});
                db.close();
            } else {
                AppLog.debug(TAG, "deleteOneLocations()====db is closed or db==null");
            }
            mOpenHelper.close();
        } catch (Exception ex) {
            AppLog.debug(TAG, ex.getMessage().toString());
            ex.printStackTrace();
        }
    }

    /**
     * A null where clause matches every row. The returned row count is logged.
     */
    public synchronized static void deleteAllLocations(Context context) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            if (db != null && db.isOpen()) {
                int count = db.delete(TABLE_NAME, null, null);
                AppLog.debug(TAG, "deleteAll()====count:" + count);
                db.close();
            } else {
                AppLog.debug(TAG, "deleteAll()====db is closed or db==null");
            }
            mOpenHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
