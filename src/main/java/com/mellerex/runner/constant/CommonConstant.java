/*
 * Collects logging switches, server and image base addresses, numeric result codes, a timeout,
 * cache directory paths, and mutable static screen metrics shared across the app.
 */
package com.mellerex.runner.constant;

import android.os.Environment;

public class CommonConstant {

	public static final String LOG_TAG = "runner";
	public static final String LOG_FILE_NAME = "RUNNER_ERROR_log.txt";
	// Log日志总开关
	public static final boolean LOGD_ENABLE = true;
	public static final boolean SHOW_LOG = true;
	// 是否将日志写入到SDCARD中
	public static final boolean LOG_SDCARD_ENABLE = true;


	public static final String REQUEST_URL = "http://203.0.113.10:8901/runner/";

	public static final String BASE_IP_PORT = "http://203.0.113.10:8901";

	// 图片网址
	public static final String URL_IMAGES = "http://203.0.113.11:8901/images/";

	public static final String URL_IMAGES_EXERCISE = "http://203.0.113.11:8901/images/exercise/";

	public static final String URL_IMAGES_GREENWAY = "http://203.0.113.11:8901/images/greenwayPic/";

	public static final String URL_IMAGES_HOME_BG = "http://203.0.113.11:8901/images/imageResolution/";

	public static final String URL_IMAGES_HEAD = "http://203.0.113.11:8901/images/head/";


	/**
	 * Result codes are 1 for success and negative values for failures; RESULT_CODE_SUCCESS and
	 * RESULT_CODE_FAIL carry the same values as RESULT_SUCCESS and RESULT_FAIL.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_NO_NETWORK = -2;
	public static final int RESULT_NO_DATA = -3;
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_FAIL = -1;

	public static final int TIMEOUT = 30000;

	/**
	 * These two are relative paths beginning with a slash, unlike the cache paths below, which
	 * already include the external storage root resolved at class load.
	 */
	public static final String PICWALL_IMG_CACHE_DIR = "/runner/picwall/IMG/";
	public static final String PICWALL_JSON_CACHE_DIR = "/runner/picwall/JSON/";

	public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory() + "/Runner/image_cache/";

	public static final String HOMEBG_IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory() + "/Runner/homebg/image_cache/";


	/**
	 * Mutable, unsynchronized statics that stay 0 until some code assigns them, so any read before
	 * that sees 0.
	 */
	public static int width = 0;
	public static int height = 0;

	public static int height_cover = 0;
	public static float density = 0;


}
