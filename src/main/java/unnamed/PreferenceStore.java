/*
 * Keeps settings, login values and cached run statistics in one private SharedPreferences file,
 * reached through a lazily created shared instance. Simple getters and setters map each value to a
 * fixed key, and every write is committed at once. Run summaries and run lists are flattened into
 * delimited strings on save and split back into RunLog and TbRunLog objects on load. Each save
 * method and its matching getter must therefore agree on field order and separators.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbRunLog;

import com.mellerex.runner.base.AppApplication;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceStore {

    /**
     * The context argument is not used; prefs is set by the instance initializer below, which runs
     * before this body.
     */
    public PreferenceStore(Context context) {
    }

    /**
     * Created on the first getInstance call and kept for the process; the public constructor can
     * still create further instances over the same file.
     */
    private static PreferenceStore instance = null;

    private SharedPreferences prefs = null;

    /**
     * Only the first caller's context reaches the constructor, and the constructor ignores it, so
     * any context works here.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    {
        // Runs for every construction and uses the application object rather than a caller's
        // context, so the handle does not depend on any activity's lifetime.
        Context appContext = AppApplication.getInstance();
        prefs = appContext.getSharedPreferences(AppPrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread and its boolean success result is
        // dropped; every setter below follows the same pattern.
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        int temp = 0;
        try {
            // SharedPreferences throws ClassCastException when the key holds a non-int value; temp
            // then stays 0, so the caller gets 0 rather than defaultValue.
            temp = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            System.out.println(e);
        }
        return temp;
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    // 存取帐户信息
    public void setAccount(String account) {
        prefs.edit().putString("key_account", account).commit();
    }

    public String getAccount() {
        return prefs.getString("key_account", "");
    }

    // 存取登录密码
    public void setLoginPwd(String loginPwd) {
        prefs.edit().putString("key_login_pwd", loginPwd).commit();
    }

    public String getLoginPwd() {
        return prefs.getString("key_login_pwd", "");
    }

    public void setHomeImage(String fileName) {
        prefs.edit().putString("key_home_image", fileName).commit();
    }

    public String getHomeImage() {
        return prefs.getString("key_home_image", "");
    }


    // 设置背景图片ID
    public void setImageId(int imageid) {
        prefs.edit().putInt("key_image_id", imageid).commit();
    }

    // 获取背景图片ID
    public int getImageId() {
        return prefs.getInt("key_image_id", 0);
    }

    public void setCome(boolean come) {
        prefs.edit().putBoolean("is come", come).commit();
    }

    public boolean isCome() {
        return prefs.getBoolean("is come", false);
    }

    public void setFirstRun(boolean isFirstRun) {
        prefs.edit().putBoolean("isFirstRun", isFirstRun).commit();
    }

    public boolean isFirstRun() {
        // Defaults to true, so an install that has never stored this flag reads as a first run.
        return prefs.getBoolean("isFirstRun", true);
    }


    public void setOn(boolean onoroff) {
        prefs.edit().putBoolean("is on", onoroff).commit();
    }

    public boolean isOn() {
        // Like isReceivePush, this reads as true until something stores false.
        return prefs.getBoolean("is on", true);
    }

    public void setReceivePush(boolean onoroff) {
        prefs.edit().putBoolean("is receive push", onoroff).commit();
    }

    public boolean isReceivePush() {
        return prefs.getBoolean("is receive push", true);
    }

    public void setYouke(boolean isYouke) {
        prefs.edit().putBoolean("is youke", isYouke).commit();
    }

    public boolean isYouke() {
        return prefs.getBoolean("is youke", false);
    }

    public void setYoukeVersion(int youkeVersion) {
        prefs.edit().putInt("youke version", youkeVersion).commit();
    }

    public int getYoukeVersion() {
        return prefs.getInt("youke version", 0);
    }

    // 存取用户ID
    public void setUserId(int userid) {
        prefs.edit().putInt("key_user_id", userid).commit();
    }

    // 获取用户ID
    public int getUserId() {
        return prefs.getInt("key_user_id", 0);
    }

    // 存取用户姓名
    public void setUserName(String name) {
        prefs.edit().putString("key_user_name", name).commit();
    }

    public String getUserName() {
        return prefs.getString("key_user_name", "");
    }

    // 存取密码
    public void setUserPsw(String nickname) {
        prefs.edit().putString("key_user_psw", nickname).commit();
    }

    public String getUserPsw() {
        return prefs.getString("key_user_psw", "");
    }

    public void setWeight(String weight) {
        prefs.edit().putString("key_weight", weight).commit();
    }

    public String getWeight() {
        // Weight is kept as text, and "60" comes back when nothing was stored.
        return prefs.getString("key_weight", "60");
    }

    // 存取昵称
    public void setNickname(String nickname) {
        prefs.edit().putString("key_nickname", nickname).commit();
    }

    public String getNickname() {
        return prefs.getString("key_nickname", "");
    }


    // 与setUserId使用同一个键
    public void setUserIdAlt(int userid) {
        prefs.edit().putInt("key_user_id", userid).commit();
    }

    public int getUserIdAlt() {
        return prefs.getInt("key_user_id", 0);
    }

    // 首页跑步统计以分号分隔保存
    public void saveRunLogHome(RunLog runLog){

        // Any exception while building or storing is swallowed; because the commit comes last, the
        // previously stored summary stays in place.
        try {

            // Nine values are joined with ';' in the fixed order that getRunLogHome reads back by
            // position, e.g. runLengthCnt 5.2 and useTimeCnt 1800 give text starting "5.2;1800;".
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(runLog.getRunLengthCnt()).append(";");
            strBuilder.append(runLog.getUseTimeCnt()).append(";");
            strBuilder.append(runLog.getCaloryCnt()).append(";");
            strBuilder.append(runLog.getAvgKm()).append(";");
            strBuilder.append(runLog.getRunCnt()).append(";");
            strBuilder.append(runLog.getFastestKilometer()).append(";");
            strBuilder.append(runLog.getLongestTime()).append(";");
            strBuilder.append(runLog.getLongestDistance()).append(";");
            strBuilder.append(runLog.getMaxAvgkm());

            String strRunCnt = strBuilder.toString();
            prefs.edit().putString("RUN_CNT_HOME", strRunCnt).commit();

        } catch (Exception err){

        }

    }

    public RunLog getRunLogHome(){
         String strTemp = prefs.getString("RUN_CNT_HOME", "");
        RunLog runLog = null;

        // A missing or blank entry returns null, so callers must handle null.
        if (!DateUtils.isBlank(strTemp)) {
            // split without a limit drops trailing empty pieces, so an empty last value lowers the
            // piece count checked next.
            String[] runLogStrs = strTemp.split(";");
                if (runLogStrs.length >= 8) {
                     runLog = new RunLog();

                    // The first five values go back as strings; only the last four are parsed into
                    // numbers.
                    runLog.setRunLengthCnt(runLogStrs[0]);
                    runLog.setUseTimeCnt(runLogStrs[1]);
                    runLog.setCaloryCnt(runLogStrs[2]);
                    runLog.setAvgKm(runLogStrs[3]);
                    runLog.setRunCnt(runLogStrs[4]);

                    // Any exception in this block is printed, and the RunLog is still returned
                    // with the fields that were set before it.
                    try {
                        runLog.setFastestKilometer(Integer.parseInt(runLogStrs[5]));
                        runLog.setLongestTime(Integer.parseInt(runLogStrs[6]));
                        runLog.setLongestDistance(Double.parseDouble(runLogStrs[7]));
                        runLog.setMaxAvgkm(runLogStrs[8]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
        }
        return runLog;
    }

    // 每条记录以逗号分隔字段，记录之间以"%%"分隔
    @SuppressLint("SimpleDateFormat")
    public void saveRunLogList(List<TbRunLog> runLogList){

        // All records go into one string in list order, as eleven comma-separated fields per
        // record, with records separated by "%%".
        StringBuilder sbList = new StringBuilder();
        for(TbRunLog tbRunLog: runLogList){

            // Null entries are skipped and leave no empty slot.
            if(tbRunLog!=null) {
                StringBuilder sb = new StringBuilder();

                String strDate = "";
                String strDistance = "";
                String strUseTime = "";
                String strCal = "";
                String strSpeed = "";
                String strAvgSpeed = "";
                // Road type and mood fall back to "1" when null; every other missing field is
                // written as an empty string, so the field count stays at eleven.
                String strRoadType = "1";
                String strRoadId = "";
                String strMood = "1";
                String strRunMap = "";
                 String strId = "";

                if(tbRunLog.getRunTime()!=null){
                    Timestamp timestamp = tbRunLog.getRunTime();
                    // getRunLogList parses with the same pattern; the pattern has no milliseconds,
                    // so the sub-second part of the timestamp is lost on the round trip.
                    SimpleDateFormat myFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    strDate = myFormat.format(timestamp);
                }
                sb.append(strDate).append(",");

                if(tbRunLog.getRunLength()!=null){
                    strDistance = String.valueOf(tbRunLog.getRunLength());
                }
                sb.append(strDistance).append(",");

                if(tbRunLog.getUseTime()!=null){
                    strUseTime = String.valueOf(tbRunLog.getUseTime());
                }
                sb.append(strUseTime).append(",");

                if(tbRunLog.getCalory()!=null){
                    strCal = String.valueOf(tbRunLog.getCalory());
                }
                sb.append(strCal).append(",");

                if(tbRunLog.getSpeed()!=null){
                        strSpeed = String.valueOf(tbRunLog.getSpeed());
                }
                sb.append(strSpeed).append(",");

                if(tbRunLog.getAvgSpeed()!=null){
                    strAvgSpeed = String.valueOf(tbRunLog.getAvgSpeed());
                }
                sb.append(strAvgSpeed).append(",");

                if(tbRunLog.getRoadType()!=null){
                    strRoadType = String.valueOf(tbRunLog.getRoadType());
                }
                sb.append(strRoadType).append(",");

                if(tbRunLog.getRoadId()!=null){
                    strRoadId = String.valueOf(tbRunLog.getRoadId());
                }
                sb.append(strRoadId).append(",");

                if(tbRunLog.getMood()!=null){
                    strMood = String.valueOf(tbRunLog.getMood());
                }
                sb.append(strMood).append(",");


                // Field values must not contain ',' or "%%", since the reader splits on those
                // characters.
                if(tbRunLog.getRunMap()!=null){
                    strRunMap = String.valueOf(tbRunLog.getRunMap());
                }
                sb.append(strRunMap).append(",");

                if(tbRunLog.getId()!=null){
                    strId = String.valueOf(tbRunLog.getId());
                }
                sb.append(strId);

                sbList.append(sb).append("%%");
            }
        }

        String strList = sbList.toString();
        // Each appended record ends with "%%", and the last one is cut off, e.g. "A%%B%%" becomes
        // "A%%B". An empty or all-null list builds "", so indexOf gives -1 and "" is stored,
        // clearing the old list.
        if (!DateUtils.isBlank(strList) && (strList.indexOf("%%") >= 2)) {
            strList =  strList.substring(0, strList.lastIndexOf("%%"));
            prefs.edit().putString("_RUN_LOG_LIST", strList).commit();
        } else {
            prefs.edit().putString("_RUN_LOG_LIST", "").commit();
        }
    }


    @SuppressLint("SimpleDateFormat")
    public void saveMonthRunLogs(Map<String,RunLog> runLogMap){

        StringBuilder sbList = new StringBuilder();
        // Record order follows the map's key iteration, and each key is written as the first
        // field.
        for(String key: runLogMap.keySet()){
            RunLog runLog =  runLogMap.get(key);
            if(runLog!=null) {
                StringBuilder sb = new StringBuilder();
                String strDate = "";
                String strDistance = "";
                String strUseTime = "";
                String strCal = "";
                String strAvgSpeed = "";

                strDate = key;
                sb.append(strDate).append(",");

                if(runLog.getRunLengthCnt()!=null){
                    strDistance = String.valueOf(runLog.getRunLengthCnt());
                }
                sb.append(strDistance).append(",");

                if(runLog.getUseTimeCnt()!=null){
                    strUseTime = String.valueOf(runLog.getUseTimeCnt());
                }
                sb.append(strUseTime).append(",");

                if(runLog.getCaloryCnt()!=null){
                    strCal = String.valueOf(runLog.getCaloryCnt());
                }
                sb.append(strCal).append(",");

                if(runLog.getAvgKm()!=null){
                    strAvgSpeed = String.valueOf(runLog.getAvgKm());
                }
                // Every value, the last included, is followed by a comma, e.g. key K with values
                // a, b, c, d gives "K,a,b,c,d,".
                sb.append(strAvgSpeed).append(",");

                sbList.append(sb).append("%%");
            }
        }

        String strList = sbList.toString();
        // The trimming matches saveRunLogList: "K1,a,b,c,d,%%K2,e,f,g,h,%%" loses only its final
        // "%%", and an empty map stores "".
        if (!DateUtils.isBlank(strList) && (strList.indexOf("%%") >= 2)) {
            strList =  strList.substring(0, strList.lastIndexOf("%%"));
            prefs.edit().putString("_MONTH_RUN_LOG_LIST", strList).commit();
        } else {
            prefs.edit().putString("_MONTH_RUN_LOG_LIST", "").commit();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public Map<String, RunLog> getMonthRunLogs(){
        String strTemp = prefs.getString("_MONTH_RUN_LOG_LIST", "");
        Map<String, RunLog> runLogMap = new HashMap<>();

        // Text without any comma cannot hold a record and yields an empty map.
        if (!DateUtils.isBlank(strTemp) && strTemp.contains(",")) {
            String[] strList = strTemp.split("%%");
            for (int i = 0; i < strList.length; i++) {
                String key = "";
                if (!DateUtils.isBlank(strList[i]) && strList[i].contains(",")) {
                    // The -1 limit keeps empty fields, so "K,a,,c,d," splits into six pieces with
                    // the empty third value still at index 2.
                    String[] strItems = strList[i].split(",", -1);

                    RunLog runLog = new RunLog();
                    key = strItems[0];
                    runLog.setRunLengthCnt(strItems[1]);
                    runLog.setUseTimeCnt(strItems[2]);
                    runLog.setCaloryCnt(strItems[3]);
                    runLog.setAvgKm(strItems[4]);

                    // A repeated key overwrites the earlier record, and since the result is a
                    // HashMap the saved order is not kept.
                    runLogMap.put(key, runLog);

                }
            }
        }
        return runLogMap;
    }

    @SuppressLint("SimpleDateFormat")
    public List<TbRunLog> getRunLogList(){
        String strTemp = prefs.getString("_RUN_LOG_LIST", "");
        List<TbRunLog> runLogList = new ArrayList<>();

        // Parsing needs both a comma and "%%" in the stored text; after saveRunLogList trims the
        // final separator, "%%" remains only when two or more records were saved.
        if (!DateUtils.isBlank(strTemp) && strTemp.contains(",") && strTemp.contains("%%")) {
            // The try wraps the whole loop, so a date that fails to parse stops reading, and
            // records added before it stay in the returned list.
            try {
                String[] strList = strTemp.split("%%");
                for (int i = 0; i < strList.length; i++) {
                    if (!DateUtils.isBlank(strList[i]) && strList[i].contains(",")) {
                        String[] strItems = strList[i].split(",", -1);
                        // Records with fewer than eleven fields are skipped; the -1 limit keeps
                        // trailing empty fields such as an empty id, so a saved record counts as
                        // eleven.
                        if (strItems.length >= 11) {

                            TbRunLog runLog = new TbRunLog();
                            // An empty date leaves runTime unset; otherwise the text is parsed
                            // with the pattern used when saving.
                            if (!DateUtils.isBlank(strItems[0])) {
                                SimpleDateFormat myFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = myFormat.parse(strItems[0]);
                                runLog.setRunTime(new Timestamp(date.getTime()));
                            }
                            runLog.setRunLength(DateUtils.parseDouble(strItems[1]));
                            runLog.setUseTime(DateUtils.toInt(strItems[2]));
                            runLog.setCalory(DateUtils.parseDouble(strItems[3]));
                            runLog.setSpeed(DateUtils.parseDouble(strItems[4]));
                            runLog.setAvgSpeed(DateUtils.parseDouble(strItems[5]));

                            runLog.setRoadType(DateUtils.toInt(strItems[6]));
                            runLog.setRoadId(DateUtils.toInt(strItems[7]));
                            runLog.setMood(DateUtils.toInt(strItems[8]));

                            runLog.setRunMap(strItems[9]);
                            runLog.setId(DateUtils.toInt(strItems[10]));
                            runLogList.add(runLog);
                        }
                    }
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return runLogList;
    }

    public void setToken(String token){
        prefs.edit().putString("token_value", token).commit();
    }

    public String getToken(){
        // Unlike the other string getters, this one returns null when no token was stored.
        return prefs.getString("token_value", null);
    }

}
