/*
 * Stores and reads the account name and login password as strings in the private "autoSms"
 * SharedPreferences file. Each setter commits synchronously before returning, and each getter
 * returns null until a value has been stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs {
    private static final String PREFS_NAME = "autoSms";
    private SharedPreferences prefs;

    public AccountPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setAccount(String account) {
        prefs.edit().putString("key_account", account).commit();
    }

    public String getAccount() {
        return prefs.getString("key_account", null);
    }

    public void setLoginPwd(String loginPwd) {
        prefs.edit().putString("key_login_pwd", loginPwd).commit();
    }

    public String getLoginPwd() {
        return prefs.getString("key_login_pwd", null);
    }
}
