/*
 * Stores and reads the login account and password as plain strings in the private preferences file
 * "autoSms". Each setter commits synchronously, and each getter returns null when nothing has been
 * saved.
 */
package com.mellerex.runner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private SharedPreferences config; 
	private static final String SHARED_PREFERENCE_NAME = "autoSms";
	
	public SharedPreferencesUtil(Context context) {
		config = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	
	public void setAccount(String account) {
		config.edit().putString("key_account", account).commit();
	}
	
	public String getAccount(){
		return config.getString("key_account", null);
	}
	
	public void setLoginPwd(String loginPwd) {
		config.edit().putString("key_login_pwd", loginPwd).commit();
	}
	
	public String getLoginPwd(){
		return config.getString("key_login_pwd", null);
	}
}
