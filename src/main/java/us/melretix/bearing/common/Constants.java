/*
 * Holds the package's shared names, endpoints and process-wide state. Its non-final static fields
 * act as one shared store: CheckActive and PostInfoToServer fill the four identity fields from
 * Tracking, HttpClientUtility reads them for its request header, and IP2City and PostInfoToServer
 * read the map key and location.
 */
package us.melretix.bearing.common;

public class Constants {

    // 存储记录文件的前缀
    public static final  String CacheFileNamePrefix_String = "bearing_cache_";

    // 存储SharedPreference
    public static final  String PreferencePrefs  = "bearing_pref";
    public static final  String PreferenceKeyCheckTime  = "bearing_check_time";
    public static final  String PreferenceKeyCheckActive  = "bearing_check_active";
    /**
     * Stores the "MM-dd" string of the last successful active check, compared against today by
     * CheckActive.
     */
    public static final  String PreferenceKeyCheckActiveDate  = "bearing_check_active_date";

    // 检查上传日志的时间间隔 1小时
    public static final  long CheckTimeDuration = 60 * 60 * 1000;

    /** Data */
    public static final String API_Tags = "https://api.analytics.example/api/v2/installations";
    public static final String API_Alias = "https://api.analytics.example/api/v2/installations";
    public static final String API_MESSAGES_OPEN_COUNT = "https://api.analytics.example/api/v2/messages/open_count";
    public static final String API_PUSH="https://api.analytics.example/api/v2/pushmessages";
    public static final String API_Target = "https://api.analytics.example/api/v2/";
    public static final String API_ACTIVE = "https://api.analytics.example/api/v2/active";
    public static final String API_TEST = "https://api.analytics.example/api/v2/test";

    /**
     * Stay null until filled; a null field is formatted as the text "null" in the request header.
     */
    public static String Application_Id = null;
    public static String Client_Key = null;
    public static String Channel = null;
    public static String UDID = null;

    /** Baidu MAP AK */
    public static String Baidu_AK = null;

    /** Baidu MAP get location */
    public static String Location= null;

}
