/*
 * Creates and upgrades the app's SQLite database, which holds four tables: integer track points,
 * shared run logs, per-segment speed/time/distance rows, and raw GPS fixes. The four DB classes in
 * this package all get one shared helper through getInstance and use it to open the database. Any
 * change to DATABASE_VERSION sends an existing install through onUpgrade, which drops every table
 * and rebuilds it, so stored rows are lost.
 */
package com.mellerex.runner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/****
 * SQLite辅助类
 * 
 *****/
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The shared helper handed out by getInstance; it is created on the first call and then reused
	 * for the life of the process.
	 */
	private static DBHelper dbHelper;		//单例
	
	private static final String DATABASE_NAME = "com.mellerex.runner";		//SQLite数据库名
	/**
	 * Raising this number makes the framework call onUpgrade on existing databases, which clears
	 * all four tables.
	 */
	private static final int DATABASE_VERSION = 14;             // 数据库版本号
	

	private static final String LOCATIONLIST = "LocationList";			//GPS经纬度坐标表
	private static final String SHARE_RUN_LOG = "ShareRunlog";		//分享的日志信息表
	private static final String PATHLIST = "PathList";						//分段信息
	private static final String GPSLOCATIONLIST = "GPSLocationList";		//定位模式下的GPS信息表
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * 获取单个DBHelper
	 * @param context
	 * @return
	 */
	public static DBHelper getInstance(Context context){
		// Locking on the class means two threads calling at once cannot both see null and build
		// two helpers.
		synchronized (DBHelper.class) {
		if(dbHelper==null){
			// Only the context from the first call is kept; contexts passed on later calls are
			// ignored.
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建主要表
		db.execSQL("CREATE TABLE " + LOCATIONLIST
				+ " (id integer primary key autoincrement,"
				+ "Lat int,Lon int, autogrowId long" + ");");
		// userId, detail_text and runLogId are NOT NULL, so an insert that leaves any of them out
		// fails.
		db.execSQL("CREATE TABLE "
				+ SHARE_RUN_LOG
				+ " (id integer primary key autoincrement,"
				+ "userId int not null,"
				+ "mood int,"
				+ "roadType int,"
				+ "useTime int,"
				+ "calorie double,"
				+ "speed double,"
				+ "aveSpeed double,"
				+ "distance double,"
				+ "detail_text text not null,"
				+ "runLogId int not null,"
				+ "isTickMap text,"
				+ "map_file text,"
				+ "createTime text" + ");");
		
		db.execSQL("CREATE TABLE " + PATHLIST
				+ " (id integer primary key autoincrement,"
				+ "speed double,time long,dis double);");
		db.execSQL("CREATE TABLE " + GPSLOCATIONLIST
				+ " (id integer primary key autoincrement,"
				+ "latitude double,longitude double,accuracy float,altitude double,bearing float,provider String, speed float, time long);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// onUpgrade ignores the old and new version numbers: every upgrade drops all four tables
		// and then calls onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + LOCATIONLIST);
		db.execSQL("DROP TABLE IF EXISTS " + SHARE_RUN_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + PATHLIST);
		db.execSQL("DROP TABLE IF EXISTS " + GPSLOCATIONLIST);
		onCreate(db);
	}

}
