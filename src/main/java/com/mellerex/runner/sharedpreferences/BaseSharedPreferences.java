/*
 * Wraps one app-wide SharedPreferences file in a lazily created singleton, with typed getters and
 * setters for settings and user fields, and each setter commits its single change at once. Run
 * statistics are flattened into delimited strings: a home-page summary joined by ';', a run list
 * of '%%'-separated records with eleven comma-separated fields, and a monthly map stored the same
 * way. Each set method fixes the field order that its matching get method reads back by index, so
 * the two must change together.
 */
package com.mellerex.runner.sharedpreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbRunLog;

import com.mellerex.runner.base.AppApplication;
import unnamed.DateUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSharedPreferences {
    /**
     * Opened once in the constructor; every accessor reads or writes through it.
     */
    private SharedPreferences settings = null;
    /**
     * Cached instance returned by getInstance; it is created on the first call and kept in this
     * static field for the rest of the process.
     */
    private static BaseSharedPreferences self = null;
    
    /**
     * The context argument is not used: the file is opened from the application instance under
     * SPConfig.SHARED_PREFERENCE_NAME in private mode, so any context yields the same store.
     */
    public BaseSharedPreferences(Context context){
        this.settings = AppApplication.getInstance().getSharedPreferences(SPConfig.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Creates the instance on the first call only; later calls return it and ignore their
     * argument.
     */
    public static BaseSharedPreferences getInstance(Context context){
    	if(self == null){
    		self = new BaseSharedPreferences(context);
    	}
        return self;
    }
    
    /**
     * Each setter builds its own editor and calls commit(), which writes before returning; its
     * boolean result is dropped.
     */
    public void setBoolean(String key, boolean value){
        settings.edit().putBoolean(key, value).commit();
    }
    
    public boolean getBoolean(String key, boolean defaultValue){
        return settings.getBoolean(key, defaultValue);
    }
    
    public void setString(String key ,String value){
    	settings.edit().putString(key, value).commit();
    }
    
    public String getString(String key ,String defaultValue){
    	return settings.getString(key, defaultValue);
    }
    
    public void setInt(String key, int value){
        settings.edit().putInt(key, value).commit();
    }
    
    /**
     * Unlike the other getters, this lookup sits in a try. If it throws, for example because the
     * key holds a value of another type, the exception is printed and 0 is returned rather than
     * defaultValue.
     */
    public int getInt(String key, int defaultValue){
    	int temp = 0;
		try{
			temp = settings.getInt(key, defaultValue);
		}catch(Exception e){
			System.out.println(e);
		}
    	return temp;
    }
    
    public void setLong(String key ,long value){
    	settings.edit().putLong(key, value).commit();
    }
    
    public long getLong(String key ,long defaultValue){
    	return settings.getLong(key, defaultValue);
    }
    
	public void setAccount(String account){
		settings.edit().putString("key_account", account).commit();
	}
	
	public String getAccount(){
		// Returns an empty string when no account was ever saved.
		return settings.getString("key_account", "");
	}
	
	public void setLoginPwd(String loginPwd){
		settings.edit().putString("key_login_pwd", loginPwd).commit();
	}
	public String getLoginPwd(){
		return settings.getString("key_login_pwd", "");
	}
	
	public void setSwitchHomeBackGround(String fileName){
		settings.edit().putString("key_home_image", fileName).commit();
	}
	public String getSwitchHomeBackGround(){
		return settings.getString("key_home_image", "");
	}
	
	public void setSwitchBackGround(int imageid){
		settings.edit().putInt("key_image_id", imageid).commit();
	}
	/**
	 * Returns 0 when no image id was ever saved.
	 */
	public int getSwitchBackGround(){
		return settings.getInt("key_image_id", 0);
	}
	
	
	public void setIsCome(boolean come){
		settings.edit().putBoolean("is come", come).commit();
	}
	public boolean getIsCome(){
		return settings.getBoolean("is come", false);
	}
	
	/**
	 * 设置语音播报是否开启
	 */
	public void setIsVoiceBroadcast(boolean onOff){
		 settings.edit().putBoolean("is on", onOff).commit();
	}
	
	/**
	 * 语音播报是否开启
	 */
	public boolean getIsVoiceBroadcast(){
		// Defaults to true, so voice broadcast counts as on until setIsVoiceBroadcast(false) is
		// called.
		return settings.getBoolean("is on", true);
	}
	
	/**
	 *用户id 默认为0
	 */
	public void setUserId(int userid){
		settings.edit().putInt("key_user_id", userid).commit();
	}
	
	/**
	 *用户id 默认为0
	 */
	public int getUserId(){
		return settings.getInt("key_user_id", 0);
	}
	
	/**
	 *用户名 默认为""
	 */
	public void setUserName(String name){
		settings.edit().putString("key_user_name", name).commit();
	}
	
	/**
	 *用户名 默认为""
	 */
	public String getUserName(){
		return settings.getString("key_user_name", "");
	}
	
	/**
	 *用户密码 默认为""
	 */
	public void setUserPsw(String psw){
		settings.edit().putString("key_user_psw", psw).commit();
	}
	
	/**
	 *用户密码 默认为""
	 */
	public String getUserPsw(){
		return settings.getString("key_user_psw", "");
	}
	
	/**
	 *用户体重 默认为"60"
	 */
	public void setUserWeight(String weight){
		settings.edit().putString("key_weight", weight).commit();
	}
	
	/**
	 *用户体重 默认为"60"
	 */
	public String getUserWeight(){
		// Weight is kept as text and reads as "60" until one is saved.
		return settings.getString("key_weight", "60");
	}
	/**
	 *用户昵称默认为空
	 */
	public void setUserNickName(String nickname){
		settings.edit().putString("key_nickname", nickname).commit();
	}
	
	/**
	 *用户昵称默认为空
	 */
	public String getUserNickName(){
		return settings.getString("key_nickname", "");
	}
	
	/**
	 * 用户id 默认为0
	 */
	public void setOldUserId(int userid){
		// Writes the same "key_user_id" key as setUserId, so the old and current user id are one
		// stored value, and getOldUserId returns whatever setUserId last wrote.
		settings.edit().putInt("key_user_id", userid).commit();
	}
	
	/**
	 *用户id 默认为0
	 */
	public int getOldUserId(){
		return settings.getInt("key_user_id", 0);
	}

	/**
	 * 保存首页跑步统计数据
	 * @param runLog
	 */
	public void setRunLogCnt(RunLog runLog) {
		String strRunCnt = "";
		try {
			// Nine fields in this fixed order form the string that getRunLogCnt reads back by
			// index; a null reference field is appended as the text "null". Any exception, such as
			// a null runLog, is swallowed and nothing is stored.
			strRunCnt = runLog.getRunLengthCnt() + ";" + runLog.getUseTimeCnt()
					+ ";" + runLog.getCaloryCnt() + ";" + runLog.getAvgKm() 
					+ ";" + runLog.getRunCnt() + ";" + runLog.getFastestKilometer() 
					+ ";" + runLog.getLongestTime() + ";" + runLog.getLongestDistance()
					+ ";" + runLog.getMaxAvgkm();
			settings.edit().putString(
					"RUN_CNT_HOME", 
					strRunCnt).commit();
		} catch (Exception e) {
		}
	}

	public RunLog getRunLogCnt() {
		// Returns null when nothing is stored or when fewer than eight pieces remain; split(";")
		// drops trailing empty pieces, so empty last fields lower the count.
		String strTemp = settings.getString("RUN_CNT_HOME", "");
		RunLog runLog = null;
		if (!DateUtils.isBlank(strTemp)) {
			String[] runLogStrs = strTemp.split(";");
			if (runLogStrs.length >= 8) {
				runLog = new RunLog();
				runLog.setRunLengthCnt(runLogStrs[0]);
				runLog.setUseTimeCnt(runLogStrs[1]);
				runLog.setCaloryCnt(runLogStrs[2]);
				runLog.setAvgKm(runLogStrs[3]);
				runLog.setRunCnt(runLogStrs[4]);
				// The numeric fields are parsed inside a try, so a failure prints the exception
				// and still returns the RunLog with the fields set before it. Example:
				// "5.2;1800;320;5.8;3;300;1800;5.2;6.0" gives fastest kilometer 300, longest time
				// 1800 and longest distance 5.2.
				try {
					runLog.setFastestKilometer(Integer.parseInt(runLogStrs[5]));
					runLog.setLongestTime(Integer.parseInt(runLogStrs[6]));
					runLog.setLongestDistance(Double.parseDouble(runLogStrs[7]));
					runLog.setMaxAvgkm(runLogStrs[8]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return runLog;
	}
	
	/**
	 * 保存跑步记录列表
	 * @param runLogList
	 */
	@SuppressLint("SimpleDateFormat")
	public void setRunLogList(List<TbRunLog> runLogList) {
		// Each non-null record becomes eleven comma-joined fields followed by "%%"; no field may
		// itself hold ',' or '%%', since getRunLogList splits on them.
		StringBuilder sbList = new StringBuilder();
		for (TbRunLog tbRunLog : runLogList) {
			if(tbRunLog != null){
				StringBuilder sb = new StringBuilder();
				// Missing values are written as empty text, except road type and mood, which fall
				// back to "1".
				String strId = "",strDate = "",strDistance = "",strUseTime = "",strCal = "",strSpeed = "",strAvgSpeed = "",strRoadType="1",strRoadId = "",strMood="1",strRunMap = "";
				if(tbRunLog.getRunTime() != null) {
					java.sql.Timestamp timestamp = tbRunLog.getRunTime();
					// Second precision only: the milliseconds of the Timestamp are dropped, and
					// getRunLogList must parse with this same pattern.
					SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					strDate = myFormat.format(timestamp);
				}
				sb.append(strDate).append(",");
				if(tbRunLog.getRunLength() != null){
					strDistance = String.valueOf(tbRunLog.getRunLength());
				}
				sb.append(strDistance).append(",");
				if(tbRunLog.getUseTime() != null){
					strUseTime = String.valueOf(tbRunLog.getUseTime());
				}
				sb.append(strUseTime).append(",");
				if(tbRunLog.getCalory() != null){
					strCal = String.valueOf(tbRunLog.getCalory());
				}
				sb.append(strCal).append(",");
				if(tbRunLog.getSpeed() != null){
					strSpeed = String.valueOf(tbRunLog.getSpeed());
				}
				sb.append(strSpeed).append(",");
				if(tbRunLog.getAvgSpeed() != null){
					strAvgSpeed = String.valueOf(tbRunLog.getAvgSpeed());
				}
				sb.append(strAvgSpeed).append(",");
				if(tbRunLog.getRoadType() != null){
					strRoadType = String.valueOf(tbRunLog.getRoadType());
				}
				sb.append(strRoadType).append(",");
				if(tbRunLog.getRoadId() != null){
					strRoadId = String.valueOf(tbRunLog.getRoadId());
				}
				sb.append(strRoadId).append(",");
				if(tbRunLog.getMood() != null){
					strMood = String.valueOf(tbRunLog.getMood());
				}
				sb.append(strMood).append(",");
				if(tbRunLog.getRunMap() != null){
					strRunMap = String.valueOf(tbRunLog.getRunMap());
				}
				sb.append(strRunMap).append(",");
				// The id goes last, read back as field 10 in getRunLogList.
				if(tbRunLog.getId() != null){
					strId = String.valueOf(tbRunLog.getId());
				}
				sb.append(strId);
				sbList.append(sb).append("%%");
			}
		}
		String strList = sbList.toString();
		// Each record holds ten commas, so in any non-empty list the first "%%" sits at index 10
		// or later; the trailing separator is cut before storing. An empty or all-null list writes
		// nothing and leaves the previously stored list in place.
		if(!DateUtils.isBlank(strList) && strList.indexOf("%%") >= 2){
			strList = strList.substring(0, strList.lastIndexOf("%%"));
			settings.edit().putString("_RUN_LOG_LIST", strList).commit();
		}
	}
	
	/**
	 * 保存月度统计数据
	 * @param runLogMap
	 */
	@SuppressLint("SimpleDateFormat")
	public void setMonthRunLogMap(Map<String, RunLog> runLogMap) {
		StringBuilder sbList = new StringBuilder();
		// Records follow the map's key order; the key is written as the first field of each
		// record.
		for (String key : runLogMap.keySet()) {
			RunLog runLog = runLogMap.get(key);
			if(runLog != null){
				StringBuilder sb = new StringBuilder();
				String strDistance = "",strUseTime = "",strCal = "",strAvgSpeed = "";
				sb.append(key).append(",");
				if(runLog.getRunLengthCnt() != null){
					strDistance = String.valueOf(runLog.getRunLengthCnt());
				}
				sb.append(strDistance).append(",");
				if(runLog.getUseTimeCnt() != null){
					strUseTime = String.valueOf(runLog.getUseTimeCnt());
				}
				sb.append(strUseTime).append(",");
				if(runLog.getCaloryCnt() != null){
					strCal = String.valueOf(runLog.getCaloryCnt());
				}
				sb.append(strCal).append(",");
				if(runLog.getAvgKm() != null){
					strAvgSpeed = String.valueOf(runLog.getAvgKm());
				}
				// The trailing comma means each record splits into six pieces under split(",",
				// -1), the last one empty.
				sb.append(strAvgSpeed).append(",");
				sbList.append(sb).append("%%");
			}
		}
		String strList = sbList.toString();
		if(!DateUtils.isBlank(strList) && strList.indexOf("%%") >= 2){
			// As with the run list, an empty map writes nothing, so an older stored map survives.
			strList = strList.substring(0, strList.lastIndexOf("%%"));
			settings.edit().putString("_MONTH_RUN_LOG_LIST", strList).commit();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public Map<String, RunLog> getMonthRunLogMap() {
		String strTemp = settings.getString("_MONTH_RUN_LOG_LIST", "");
		Map<String, RunLog> runLogMap = new HashMap<String, RunLog>();
		if (!DateUtils.isBlank(strTemp) && strTemp.contains(",")) {
			String[] strList = strTemp.split("%%");
			for(int i=0;i<strList.length;i++){
				String strValue = strList[i];
				if(!DateUtils.isBlank(strValue) && strValue.contains(",")){
					// Empty pieces are kept, so "K,12.5,3600,800,6.2," gives key "K" and 12.5,
					// 3600, 800 and 6.2 at indexes 1 to 4. A later record with the same key
					// replaces the earlier one in the map.
					String[] strItems = strValue.split(",", -1);
					RunLog runLog = new RunLog();
					String key = strItems[0];
					runLog.setRunLengthCnt(strItems[1]);
					runLog.setUseTimeCnt(strItems[2]);
					runLog.setCaloryCnt(strItems[3]);
					runLog.setAvgKm(strItems[4]);
					runLogMap.put(key, runLog);
				}
			}
		}
		// Never null: an empty map is returned when nothing usable is stored.
		return runLogMap;
	}
	
	@SuppressLint("SimpleDateFormat")
	public List<TbRunLog> getRunLogList() {
		String strTemp = settings.getString("_RUN_LOG_LIST", "");
		List<TbRunLog> runLogList = new ArrayList<TbRunLog>();
		if (!DateUtils.isBlank(strTemp) && strTemp.contains(",") && strTemp.contains("%%")) {
			// A ParseException from any date ends the whole loop, so records after a bad date are
			// lost while those already added are kept.
			try{
				String[] strList = strTemp.split("%%");
				for(int i=0;i<strList.length;i++){
					String strValue = strList[i];
					if(!DateUtils.isBlank(strValue) && strValue.contains(",")){
						String[] strItems = strValue.split(",", -1);
						// Records with fewer than eleven pieces are skipped; split with -1 keeps
						// empty trailing fields, so a blank id still counts toward eleven.
						if (strItems.length >= 11) {
							TbRunLog runLog = new TbRunLog();
							// An empty date leaves runTime unset.
							if (!DateUtils.isBlank(strItems[0])) {
								SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date;
								date = myFormat.parse(strItems[0]);
								runLog.setRunTime(new Timestamp(date.getTime()));
							}
							// Indexes mirror setRunLogList: distance, use time, calories, speed,
							// average speed, road type, road id, mood, map and id, with numeric
							// text converted by the DateUtils helpers.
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
			}catch(ParseException e){
				e.printStackTrace();
			}
		}
		// Returns an empty list, never null, when nothing is stored.
		return runLogList;
	}
}
