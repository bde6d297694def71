/*
 * Defines the app's SQLite database and its four tables, three of which the DAO classes here read
 * and write, and hands out one shared helper. getInstance creates that helper lazily under a class
 * lock. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is
 * older than DATABASE_VERSION. An upgrade drops all four tables and recreates them, so stored rows
 * do not survive a version change.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RunnerDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "com.mellerex.runner";
    /**
     * Raising this number makes existing databases go through onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 14;

    private static final String TABLE_LOCATION_LIST = "LocationList";
    private static final String TABLE_SHARE_RUNLOG = "ShareRunlog"; //分享跑步数据日志
    private static final String TABLE_PATH_LIST = "PathList"; //跑步途经点所在的区间
    private static final String TABLE_GPS_LOCATION_LIST = "GPSLocationList"; //轨迹运动过程中坐标点

    /**
     * The single helper shared by all DAO methods. It is built from the Context of the first
     * getInstance call, and later calls ignore their argument.
     */
    private static RunnerDbHelper instance;

    public RunnerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static RunnerDbHelper getInstance(Context context) {
        synchronized (RunnerDbHelper.class) {
            if (instance == null) {
                instance = new RunnerDbHelper(context);
            }
            return instance;
        }

    }

    /**
     * SQLite treats column type names such as long, String and float as free text and derives a
     * storage affinity from each one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //运动产生的地点
        String sqlCreateLocations = "CREATE TABLE " + TABLE_LOCATION_LIST + " (" +
                "id integer primary key autoincrement," +
                "Lat int," +
                "Lon int, " +
                "autogrowId long" +
                ");";
        db.execSQL(sqlCreateLocations);

        String sqlCreateShareRunlog = "CREATE TABLE " + TABLE_SHARE_RUNLOG + " (" +
                "id integer primary key autoincrement," +
                "userId int not null," +
                "mood int," +
                "roadType int," +
                "useTime int," +
                "calorie double," +
                "speed double," +
                "aveSpeed double," +
                "distance double," +
                "detail_text text not null," +
                "runLogId int not null," +
                "isTickMap text," +
                "map_file text," +
                "createTime text" +
                ");";
        db.execSQL(sqlCreateShareRunlog);

        //经过的区间
        String sqlCreatePaths = "CREATE TABLE " + TABLE_PATH_LIST + " (" +
                "id integer primary key autoincrement," +
                "speed double," +
                "time long," +
                "dis double" +
                ");";
        db.execSQL(sqlCreatePaths);


        //轨迹运动过程中坐标点
        String sqlCreateLocation2 = "CREATE TABLE " + TABLE_GPS_LOCATION_LIST + " (" +
                "id integer primary key autoincrement," +
                "latitude double," +
                "longitude double," +
                "accuracy float," +
                "altitude double," +
                "bearing float," +
                "provider String, " +
                "speed float, " +
                "time long" +
                ");";
        db.execSQL(sqlCreateLocation2);

    }

    /**
     * oldVersion and newVersion are ignored, so any upgrade takes the same path. IF EXISTS keeps a
     * missing table from failing the drop, and onCreate rebuilds all four tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARE_RUNLOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATH_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GPS_LOCATION_LIST);
        onCreate(db);

    }
}
