/*
 * Holds app-wide constants: server endpoints, the timeout, result codes, logging switches and
 * storage paths. It also holds a few mutable static counters and a scale factor that any code can
 * change.
 */
package unnamed;

import android.os.Environment;

public class AppConfig {
	public static final String serverBaseUrl = "http://203.0.113.1:8901";
    public static final String runnerApiUrl = "http://203.0.113.1:8901/runner/";
    public static final String imagesUrl = "http://203.0.113.2:8901/images/";
    
    /**
     * Each image URL appends a subfolder to imagesUrl, so headImagesUrl is imagesUrl followed by
     * head/.
     */
    public static final String headImagesUrl = imagesUrl+"head/";
    public static final String exerciseImagesUrl = imagesUrl+"exercise/";
    public static final String greenwayImagesUrl = imagesUrl+"greenwayPic/";
    public static final String imageResolutionUrl = imagesUrl+"imageResolution/";
 
	public static final int timeoutMillis = 30000;
	
	public static final String runnerName = "runner";
	public static final String errorLogFileName = "RUNNER_ERROR_log.txt";
	
	public static final boolean enabled = true;
	/**
	 * Result codes overlap: resultOk and resultPending are both 1, and resultError and
	 * resultNotFound are both -1, so a comparison against one member of a pair also matches the
	 * other.
	 */
	public static final int resultOk = 1;
	public static final int resultError = -1;
	public static final int resultExpired = -30;
	public static final int resultPending = 1;
	public static final int resultNotFound = -1;
	public static final int resultDuplicate = -2;
	public static final int resultNoPermission = -3;
	public static final int resultOffline = -6;
	
	public static final boolean verboseLog = false;
	public static final boolean testMode = false;
	
	/**
	 * Resolved once at class load from the external storage directory, so the path stays fixed for
	 * the life of the process.
	 */
	public static final String cacheDir = Environment.getExternalStorageDirectory() + "/Runner/image_cache/";

	public static final String homeBackgroundCacheDir = Environment.getExternalStorageDirectory() + "/Runner/homebg/image_cache/";
	
	public static int requestCount = 0;
	public static int failureCount = 0;
	public static int retryCount = 0;
	
	public static float scaleFactor = 0.0f;
	
	public static final String picwallImageDir = "/runner/picwall/IMG/";
	public static final String picwallJsonDir = "/runner/picwall/JSON/";
}
