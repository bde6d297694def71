/*
 * Process-wide handler for uncaught exceptions. init stores a Context and the previous default
 * handler, then installs the single shared instance as the default. When a thread dies,
 * uncaughtException logs the thread and its stack, then handleException gathers the package
 * version and the Build fields into deviceInfo. It writes them, plus the whole cause chain, to a
 * timestamped file on external storage. handleException returns true for any non-null throwable,
 * so the process is then killed after a short pause; the saved handler is called only when it
 * returns false. init must run before any crash, because handleException reads the stored Context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "UncaughtExceptionManager";

	//系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	//单例
	private static CrashHandler instance = new CrashHandler();
	//程序的Context对象
	private Context context;
	//用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	
	//一些日期的格式化
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	//私有化构造器
	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化，注册为默认的异常处理器
	 */
	public void init(Context ctx) {
		this.context = ctx;
		// Read before the replacement below; swapping these two lines would store this instance as
		// its own fallback.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		AppLog.error(TAG, "thread.getName()="+thread.getName()+"  thread.getPriority()="+thread.getPriority()+"    "+stackTraceToString(ex.getStackTrace()));
		if (!handleException(thread, ex) && defaultHandler != null) {
			//如果自定义异常捕获没有处理的话，就记用系统默认进行处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			//短暂等待后，退出程序
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				AppLog.error(TAG,"",e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}

	}
	
	/**
	 * 自定义异常处理。
	 */
	private boolean handleException(final Thread thread, Throwable ex) {
		// A null throwable returns false, which passes the crash to the saved default handler when
		// there is one.
		if(ex == null) {
			return false;
		}
		//启动一个带Looper的线程
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}

		}.start();

		//收集设备信息
		collectDeviceInfo(context);
		
		//保存日志文件
		saveCrashLog(thread, ex);
		
		return true;
	}
	
	/**
	 * 收集设备信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// NameNotFoundException is caught below, so missing package info leaves the version
			// keys unset while the Build fields are still gathered.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),PackageManager.GET_ACTIVITIES);
			if(pi != null) {
				// A null versionName is stored as the literal text null, so the map receives no
				// null value here.
				String versionName = pi.versionName == null?"null":pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error(TAG, "  an error occured when collect package info",e);
		}
		
		//通过反射获取设备信息,如系统版本，制造商等
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields ) {
			try {
				field.setAccessible(true);
				// Build's fields are static, so get(null) reads them. A null field value makes
				// toString throw, which the catch below logs before moving to the next field. A
				// repeated call overwrites the earlier values under the same keys.
				deviceInfo.put(field.getName(), field.get(null).toString());
				AppLog.error(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				AppLog.error(TAG, "  an error occured when collect crash info",e);
			}
	
		}

	}
	
	/**
	 * 将设备信息和Crash信息保存到Log中。
	 * @return 返回保存Log日志的文件名
	 */
	private String saveCrashLog(Thread thread, Throwable ex) {

		StringBuffer sb = new StringBuffer();
		// Each entry becomes one key=value line, in HashMap iteration order, which is not fixed.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);

		Throwable cause = ex.getCause();
		//循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(pw);

			cause = cause.getCause();
		}

		pw.close();
		//记录异常堆栈信息
		String result = writer.toString();
		sb.append(result);
		//保存文件
		String time = dateFormat.format(new Date());
		long timestamp = System.currentTimeMillis();
		// The name joins the second-precision formatted time with the millisecond timestamp, so
		// two crashes within one second still get different names unless they share a millisecond.
		String fileName = "UncaughtExceptionManager-" + time + "-" + timestamp + ".log";
		try {
			// Nothing is written when external storage is not mounted, yet the file name is still
			// returned.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()+ "/UncaughtExceptionManager/schedule/";
				File dir = new File(path);
				if(!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(path+fileName);
				fos.write(sb.toString().getBytes());
				
				String s = "thread.getName()="+thread.getName()+"  thread.getPriority()="+thread.getPriority()+"   "+stackTraceToString(ex.getStackTrace());
				Calendar NowTime = Calendar.getInstance();
				String WriteMessage = NowTime.getTime().toString();
				// Adds the millisecond part of the current time; for example, a time of 1234567 ms
				// appends 567.
				WriteMessage +="  "+ NowTime.getTimeInMillis()%1000;
				fos.write((WriteMessage + "  " + s + "\r\n").getBytes());
				fos.close();
			}

		} catch(Exception e) {
			// Any write failure is logged and returns null instead of the file name;
			// handleException ignores the result either way.
			AppLog.error(TAG, "", e);
			return null;
		}

		return fileName;


	}
	

	
	private String stackTraceToString(StackTraceElement[] ste) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i< ste.length; i++) {
			sb.append(ste[i]);
			sb.append("\n\r");
		}
		
		return sb.toString();
	}
}
