/*
 * Holds the name of the private SharedPreferences file that PreferenceStore opens, plus string
 * keys for a user id, city name, province and code, city update time, a cached city list JSON and
 * a first picture-wall JSON.
 */
package unnamed;

public class AppPrefKeys {
	
// ------------ sharePreference ------------
	
	public static final String PREFS_NAME = "RUNNER_SP";

    public static final String USER_ID_KEY = "user_Id";

	public static final String FIRST_LOAD_CITY_KEY = "key_first_load_city";

    public static final String CITY_UPDATE_TIME_KEY = "key_city_update_time";

    public static final String CITY_LIST_JSON_KEY = "key_city_list_json";

    public static final String CITY_NAME_KEY = "key_city_name";

    public static final String PROVINCE_NAME_KEY = "key_province_name";

    public static final String CITY_CODE_KEY = "key_city_code";

    public static final String FIRST_PICWALL_JSON_KEY = "key_first_picwall_json";

}
