/*
 * Holds app-wide string constants: third-party app identifiers, file and directory names, key
 * names, server addresses and share text, all static and read directly by other classes. The two
 * storage paths are built from the external storage directory once, when the class is first
 * loaded.
 */
package com.mellerex.runner.common;

import android.os.Environment;

public class Consts {

	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public final static String YX_APP_ID = "YOUR_YIXIN_APP_ID";
	
	public final static String EXERCISE_FILE_NAME = "exercise.jpg";

	public final static String HOME_BG = "HomeBg/";

	public final static String CONSUMER_KEY = "YOUR_WEIBO_CONSUMER_KEY";
	
	public final static String REDIRECT_URL = "http://www.sina.com";

	/**
	 * Both list names begin with an underscore, so each reads as a suffix when appended after
	 * another string.
	 */
	public final static String RUN_LOG_LIST = "_RUN_LOG_LIST";
	public final static String RUN_MONTH_LOG_LIST = "_MONTH_RUN_LOG_LIST";

	public final static String RUN_CNT_HOME = "RUN_CNT_HOME";
	
	public final static String SHARE_CONTENT = "天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp ";

	/**
	 * Each key string in this class differs from the others, so they can share one key space
	 * without collisions.
	 */
	public final static String key_account = "key_account";
	public final static String key_login_pwd = "key_login_pwd";
	public static final String key_token = "key_token";
	public static final String key_user_id = "key_user_id";
	public static final String key_user_name = "key_user_name";
	public static final String key_nickname = "key_nickname";
	public static final String key_home_image = "key_home_image";
	public static final String key_CITYNAME = "key_cityname";

	public static final String key_image_id = "key_image_id";
	public static final String key_user_psw = "key_user_psw";
	public static final String key_is_privacy = "key_is_privacy";
	public static final String key_weight = "key_weight";

	public static final String MAP_FILE_NAME = "map_file.jpg";

	public static final String TRACK_FILE_NAME = "track_file.jpg";

	/**
	 * Resolved at class load from the external storage root; it equals RUNNER_DIR with "/pic"
	 * added, so both point into the same tree.
	 */
	public static final String MAP_PATH = Environment
			.getExternalStorageDirectory() + "/runner/pic";

	public final static String RUNNER_DIR = Environment
			.getExternalStorageDirectory() + "/runner";

	public static final String key_init_go_state = "init_go_state_action";
	
	public static final String URL_Download = "http://203.0.113.10:8901/runner/download.jsp ";
	
	public static final String URL_UseHelper = "http://203.0.113.10:8901/runner/compete/getQuestionType";

	public static final String key_switchbackground = "key_switchbackground";
	
	public static final String key_tbuser = "key_tbuser";
	
}
