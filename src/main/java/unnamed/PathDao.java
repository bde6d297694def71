/*
 * Saves and loads run path segments (speed, time and distance) in the PathList table through the
 * shared RunnerDbHelper. There are two write paths: savePaths inserts a whole list in one
 * transaction and rethrows any failure as a RuntimeException, while saveServicePaths inserts each
 * segment separately and swallows errors. getPaths and getServicePaths both read every row into
 * new objects of the same nested PathSegment type. All methods are static and synchronized on the
 * class.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellerex.runner.service.V2OutDoorRunningService;

import java.util.ArrayList;
import java.util.List;

public class PathDao {
    private static final String TABLE_NAME = "PathList";

    /**
     * If insertOrThrow fails, the transaction is ended without being marked successful, so no row
     * from this call is kept. The exception then reaches the caller wrapped in a RuntimeException.
     */
    public synchronized static void savePaths(Context context, List<V2OutDoorRunningService.PathSegment> list) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            db.beginTransaction(); //启用事务

            ContentValues values = null;
            for (int i = 0; i < list.size(); i++) {
                V2OutDoorRunningService.PathSegment path = list.get(i);

                values = new ContentValues();
                values.put("speed", path.speed);
                values.put("time", path.time);
                values.put("dis", path.distance);

                try {
                    // insertOrThrow is used so that a failed row raises an exception, which
                    // triggers the rollback above, instead of returning -1.
                    db.insertOrThrow(TABLE_NAME, "id", values);
                } catch (Exception ex) {
                    db.endTransaction(); //结束事务
                    throw ex;
                }
            }

            // Marking the transaction successful before endTransaction is what commits the
            // inserted rows.
            db.setTransactionSuccessful(); //标志事务成功  
            if (db != null) {
                db.endTransaction(); //结束事务
                db.close();
            }

            mOpenHelper.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each segment is inserted as its own statement with no enclosing transaction, so a failure
     * partway through keeps the rows already written. The exception is then swallowed.
     */
    public synchronized static void saveServicePaths(Context context, List<com.mellerex.runner.service.V2OutDoorRunningService.PathSegment> list) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);

            ContentValues values = null;
            for (int i = 0; i < list.size(); i++) {
                com.mellerex.runner.service.V2OutDoorRunningService.PathSegment path = list.get(i);
                values = new ContentValues();
                values.put("speed", path.speed);
                values.put("time", path.time);
                values.put("dis", path.distance);

                SQLiteDatabase db = mOpenHelper.getReadableDatabase();
                if (db != null && db.isOpen()) {
                    db.insert(TABLE_NAME, "id", values);
                    db.close();
                }
                mOpenHelper.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every row in the order the query yields them; columns 0 to 2 are speed, time and dis.
     * The result is an empty list when the table is empty or on error, never null.
     */
    public synchronized static ArrayList<V2OutDoorRunningService.PathSegment> getPaths(Context context) {
        ArrayList<V2OutDoorRunningService.PathSegment> pathList = new ArrayList<V2OutDoorRunningService.PathSegment>();
        V2OutDoorRunningService.PathSegment pathSegment = null;

        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            String sql = "SELECT speed,time,dis " +
                    "FROM " + TABLE_NAME;

            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    // A new segment is created for each row, so the objects in the list are
                    // independent.
                    pathSegment = new V2OutDoorRunningService.PathSegment();
                    pathSegment.speed = cursor.getDouble(0);
                    pathSegment.time = cursor.getLong(1);
                    pathSegment.distance = cursor.getDouble(2);

                    pathList.add(pathSegment);
                }

                cursor.close();
                db.close();
                mOpenHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathList;
    }

    public synchronized static ArrayList<com.mellerex.runner.service.V2OutDoorRunningService.PathSegment> getServicePaths(Context context) {
        ArrayList<com.mellerex.runner.service.V2OutDoorRunningService.PathSegment> pathList = new ArrayList<com.mellerex.runner.service.V2OutDoorRunningService.PathSegment>();
        com.mellerex.runner.service.V2OutDoorRunningService.PathSegment pathSegment = null;
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);

            String sql = "SELECT speed,time,dis " +
                    "FROM " + TABLE_NAME;
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    pathSegment = new com.mellerex.runner.service.V2OutDoorRunningService.PathSegment();
                    pathSegment.speed = cursor.getDouble(0);
                    pathSegment.time = cursor.getLong(1);
                    pathSegment.distance = cursor.getDouble(2);

                    pathList.add(pathSegment);
                }

                cursor.close();
                db.close();
                mOpenHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathList;
    }

    /**
     * Deletes every row, since a null where clause matches all of them.
     */
    public synchronized static void clearPaths(Context context) {
        try {
            RunnerDbHelper mOpenHelper = RunnerDbHelper.getInstance(context);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.delete(TABLE_NAME, null, null);
                db.close();
            }
            mOpenHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
