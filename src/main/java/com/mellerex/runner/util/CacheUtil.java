/*
 * Keeps one process-wide map of arbitrary objects keyed by string. When the map holds nothing
 * under "key_token" or "key_tbuser", it rebuilds the current user's Token or TbUser from
 * BaseSharedPreferences. A rebuilt object is returned without being put into the map, so every
 * miss builds a new one.
 */
package com.mellerex.runner.util;

import android.content.Context;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.sharedpreferences.BaseSharedPreferences;

import java.util.HashMap;

/**
 * 用作手机的数据缓存
 */
public class CacheUtil {

	/**
	 * Static, so every caller in the process shares this one map.
	 */
	public static HashMap<String, Object> cache = new HashMap<String, Object>();
	
	public static void addCache (String dataKey, Object data) {
		cache.put(dataKey, data);
	}
	
	public static Object getCache (String dataKey) {
		return cache.get(dataKey);
	}
	
	public static boolean containsKey(String dataKey) {
		return cache.containsKey(dataKey);
	}
	
	/**
	 * 判断缓存是否含有此key，并且是否为Null
	 */
	public static boolean containsKeyAndNotNull(String dataKey) {
		// containsKey alone is true for a key stored with a null value; this also requires the
		// stored value to be non-null.
		return (cache.containsKey(dataKey) && null != cache.get(dataKey));
	}
	
	public static void clear () {
		cache.clear();
	}
	
	public static void removeKey(Object key) {
		cache.remove(key);
	}
	
	public static Token getToken() {
		return getToken(AppApplication.getInstance());
	}
	
	public static Token getToken(Context context) {
		Token token;
		if ((Token)CacheUtil.getCache("key_token") == null) {
			BaseSharedPreferences sp = new BaseSharedPreferences(context);
			token = new Token();
			// sp.getUserId() is appended to "" to get its String form.
			token.setUserId(sp.getUserId() + "");
			token.setUserName(sp.getUserNickName());
		}
		else {
			token = (Token) CacheUtil.getCache("key_token");
		}
		return token;
	}
	
	public static TbUser getTbUser(Context context) {
		TbUser tbUser; 
		if ((TbUser)CacheUtil.getCache("key_tbuser") == null) {
			BaseSharedPreferences sp = new BaseSharedPreferences(context);
			tbUser = new TbUser();
			tbUser.setId(sp.getUserId());
			tbUser.setNickname(sp.getUserNickName());
			// Double.parseDouble throws NumberFormatException when the stored weight is not
			// numeric, and NullPointerException when it is null; neither is caught here.
			tbUser.setWeight(Double.parseDouble(sp.getUserWeight()));
		}
		else {
			tbUser = (TbUser) CacheUtil.getCache("key_tbuser");
		}
		return tbUser;
	}
}
