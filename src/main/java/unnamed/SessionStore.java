/*
 * A process-wide static map of session values by string key, which ExitHelper.exitApp clears.
 * getToken and getTbUser return the object stored under "key_token" or "key_tbuser", or, when that
 * is absent or null, build a fresh one from PreferenceStore without storing it back. No method is
 * synchronized.
 */
package unnamed;

import android.content.Context;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.base.AppApplication;

import java.util.HashMap;

public class SessionStore {

	/**
	 * A plain HashMap that allows null values, which is why hasValue differs from containsKey.
	 */
	public static HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public static void put(String dataKey, Object data) {
		dataMap.put(dataKey, data);
	}

	public static Object get(String dataKey) {
		return dataMap.get(dataKey);
	}

	public static boolean containsKey(String dataKey) {
		return dataMap.containsKey(dataKey);
	}

	public static boolean hasValue(String dataKey) {
		return dataMap.containsKey(dataKey) && dataMap.get(dataKey) != null;
	}

	public static void clear() {
		dataMap.clear();
	}

	public static void remove(Object key) {
		dataMap.remove(key);
	}
	
	/**
	 * Uses the application instance as the context for reading preferences.
	 */
	public static Token getCurrentToken() {
		AppApplication app = AppApplication.getInstance();
		return getToken(app);
	}

	public static Token getToken(Context context) {
		Token token;
		if ((Token) SessionStore.get("key_token") == null) {
			PreferenceStore sp = new PreferenceStore(context);
			token = new Token();
			// The user id becomes a string by concatenation, so an id of 42 gives "42".
			token.setUserId(sp.getUserId() + "");
			token.setUserName(sp.getNickname());
		} else {
			token = (Token) SessionStore.get("key_token");
		}
		return token;
	}

	public static TbUser getTbUser(Context context) {
		TbUser user;
		if ((TbUser) SessionStore.get("key_tbuser") == null) {
			PreferenceStore sp = new PreferenceStore(context);
			user = new TbUser();
			user.setId(sp.getUserId());
			user.setNickname(sp.getNickname());
			// parseDouble throws when the stored weight is null or not numeric, so the preference
			// must hold a number such as "60.5".
			user.setWeight(Double.parseDouble(sp.getWeight()));
		} else {
			user = (TbUser) SessionStore.get("key_tbuser");
		}
		return user;
	}

}
