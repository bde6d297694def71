/*
 * Holds the app's constant strings: key names for storing and passing user, login, profile and
 * background values, storage paths and image file names, server page addresses, the share message,
 * cache key names and suffixes, and third-party sharing identifiers. Only the two storage paths
 * are computed, and they are built once when the class loads.
 */
package unnamed;

import android.os.Environment;

public class AppConstants {

	public static final String KEY_ACCOUNT = "key_account";
	public static final String KEY_LOGIN_PWD = "key_login_pwd";

	public static final String KEY_TOKEN = "key_token";
	public static final String KEY_TBUSER = "key_tbuser";

	public static final String KEY_IMAGE_ID = "key_image_id";
	public static final String KEY_HOME_IMAGE = "key_home_image";
	public static final String KEY_SWITCH_BACKGROUND = "key_switchbackground";

	public static final String INIT_GO_STATE_ACTION = "init_go_state_action";

	public static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_USER_PSW = "key_user_psw";

	/** 个人信息 begin */
	public static final String KEY_NICKNAME = "key_nickname";
	public static final String KEY_WEIGHT = "key_weight";
	public static final String KEY_IS_PRIVACY = "key_is_privacy";

	/**
	 * Both directories come from the external storage root when the class first loads, and the
	 * picture directory sits inside the root directory. Being static final, they keep that first
	 * value for the life of the process.
	 */
	public static final String PIC_DIR = Environment.getExternalStorageDirectory()
			+ "/runner/pic";
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
			+ "/runner";

	public static final String MAP_FILE_NAME = "map_file.jpg";
	public static final String TRACK_FILE_NAME = "track_file.jpg";
	public static final String EXERCISE_FILE_NAME = "exercise.jpg";

	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";

	public static final String KEY_CITY_NAME = "key_cityname";
	public static final String DOWNLOAD_URL = "http://203.0.113.128:8901/runner/download.jsp";
	public static final String QUESTION_TYPE_URL = "http://203.0.113.128:8901/runner/compete/getQuestionType";

	/** 分享相关 */
	public static final String SHARE_TEXT = "悦步，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！";
	/**
	 * The same message as SHARE_TEXT with the download page address appended. It repeats the
	 * address held in DOWNLOAD_URL, so the two must be changed together.
	 */
	public static final String SHARE_TEXT_WITH_DOWNLOAD = "悦步，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.128:8901/runner/download.jsp";

	public static final String HOME_BG_DIR = "HomeBg/";
	public static final String CACHE_RUN_CNT_HOME = "RUN_CNT_HOME";// 个人主页
	/**
	 * The constants ending in _SUFFIX begin with an underscore so they can be joined onto a
	 * leading key part.
	 */
	public static final String CACHE_RUN_LOG_LIST_SUFFIX = "_RUN_LOG_LIST";// 我的跑道跑步记录
	public static final String CACHE_MONTH_RUN_LOG_LIST_SUFFIX = "_MONTH_RUN_LOG_LIST";// 获取包含月统计的跑步记录
	/** 微信相关 */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String YIXIN_APP_ID = "YOUR_YIXIN_APP_ID";

}
