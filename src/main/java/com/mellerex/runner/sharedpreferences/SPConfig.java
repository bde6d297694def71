/*
 * Holds string constants naming the preference file and the keys for user, city and picture-wall
 * data.
 */
package com.mellerex.runner.sharedpreferences;

public class SPConfig {

	/**
	 * File name that BaseSharedPreferences opens in private mode; changing it points the app at a
	 * different store.
	 */
	public final static String SHARED_PREFERENCE_NAME = "RUNNER_SP";

	public static final String USER_STAFFID = "user_Id"; // 用户ID

	// 省份
	public final static String KEY_PROVINCE_NAME = "key_province_name";
	// 城市名称/编码
	public final static String KEY_CITY_NAME = "key_city_name";
	public final static String KEY_CITY_CODE = "key_city_code";

	// 城市列表
	public final static String KEY_CITY_LIST_JSON = "key_city_list_json";
	// 城市列表更新时间
	public final static String KEY_CITY_UPDATE_TIME = "key_city_update_time";

	// 首次加载显示的城市信息
	public final static String KEY_FIRST_LOAD_CITY = "key_first_load_city";
	
	// 首页第一次加载图片墙
	public final static String KEY_FIRST_PICWALL_JSON = "key_first_picwall_json";

}
