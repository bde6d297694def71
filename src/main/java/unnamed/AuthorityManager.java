/*
 * Decides whether a guest may use a feature by looking up a code in a table of code-to-type pairs;
 * a user for whom PreferenceStore.isYouke() is false always passes. The table is loaded lazily
 * into the static authorityMap on the first guest check. It comes from authority.txt in the app's
 * private files directory when that file exists; otherwise it is parsed from the raw resource
 * authority_code and written to that file for later runs. When access is denied, a login prompt is
 * shown unless the code is ld_ldxq_zq_bzbp. All public methods synchronize on the class, so
 * loading and saving never overlap.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * @ClassName: AuthorityManager
 * @Description: 权限管理类
 */
public class AuthorityManager {

	/**
	 * Relative name resolved under the app's files directory, shared by saveAuthority and
	 * loadAuthority so the written file is the one read back.
	 */
	private static final String AUTHORITY_FILE_NAME = "authority.txt";
	
	/**
	 * Null until the first guest check; once set it is not reloaded here, and an empty map is
	 * cached the same way as a full one.
	 */
	public static Map<String, String> authorityMap;
	public static final int ZERO= 0;

	/**
	 * 判断权限
	 * @param context 上下文对象
	 * @param authorityCode 权限规则
	 * @return true未登录用户有权限，false未登录用户无权限
	 */
	public synchronized static boolean checkAuthority(Context context, String authorityCode) {

			PreferenceStore sp = new PreferenceStore(context);
			boolean isYouke = sp.isYouke();
			
			// Starts true, so a guest also passes when the table is empty or could not be loaded.
			boolean hasAuthority = true;
			//是否是游客，非游客一直有权限
			if (isYouke) {
				//取得权限规则表
				if (authorityMap == null) {
					authorityMap = loadAuthority(context);
				}
				if (authorityMap != null && authorityMap.size() > 0) {
					String type = authorityMap.get(authorityCode);
					// Only the exact value "1" grants access; a code missing from the table (null)
					// or any other value, such as "0", denies it.
					if ("1".equals(type)) {
						hasAuthority = true;
					} else {
						hasAuthority = false;
					}
				}
			}

			//未登录用户无权限，且code不是ld_ldxq_zq_bzbp时提示登录
			if (!hasAuthority 
					&& !"ld_ldxq_zq_bzbp".equals(authorityCode)) {
				// The prompt is shown from this call and the result is returned at once without
				// waiting for the user, so context must be one that can host a dialog, such as an
				// Activity.
				showLoginDialog(context);
			}
			return hasAuthority;
	}

	/** 显示登录对话框 */
	private static void showLoginDialog(final Context context) {
		// Not cancelable by back or outside touch; OK opens LoginActivity from the same context,
		// and Cancel only closes the dialog.
		new AlertDialog.Builder(context)
		.setTitle(R.string.v2_gps_open_title)
		.setMessage(R.string.v2_confirm_login)
		.setCancelable(false)
		.setPositiveButton(R.string.btn_ok, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		})
		.setNegativeButton(R.string.btn_cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * Each resource line is "code,type"; both parts are trimmed, and a later line with the same
	 * code overwrites an earlier one.
	 */
	public synchronized static Map<String, String> loadAuthorityFromRaw(Context ctx) {
		String line = null;
		Map<String,String> map = new HashMap<String, String>();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				ctx.getResources().openRawResource(R.raw.authority_code)));
		try {
			while ((line = bufferedReader.readLine()) != null) {
				Log.w("AuthorityCode", "@@line :" + line);
				String[] tmpStrings = line.split(",");
				map.put(tmpStrings[0].trim(),tmpStrings[1].trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * MODE_PRIVATE replaces any existing file, and each entry becomes one "key,value\r\n" line in
	 * HashMap iteration order, which is the format loadAuthority splits on.
	 */
	public synchronized static void saveAuthority(Context context, Map<String,String> map) {
		
		FileOutputStream fout = null;
		try {
			fout = context.openFileOutput(AUTHORITY_FILE_NAME, Context.MODE_PRIVATE);
			//数据写入
			try {
				Set<String> keySet = map.keySet();
				for(String key:keySet){
					String str = key+","+map.get(key)+"\r\n";;
				    byte[] bytes = str.getBytes();  
				    fout.write(bytes);
				}
				
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception is caught and whatever entries were parsed so far are returned, so the caller
	 * gets an empty or partial map rather than null.
	 */
	public synchronized static Map<String, String> loadAuthority(Context context) {

		Map<String,String> map = new HashMap<String,String>();
		try {
			// 获取文件源
			File file = new File(context.getFilesDir(), AUTHORITY_FILE_NAME);
			if (file.exists()) {
				// 获取文件
				FileInputStream fin = context
						.openFileInput(AUTHORITY_FILE_NAME);
				// 获取文件长度
				int length = fin.available();
				// 获取文件内容流
				byte[] buffer = new byte[length];
				// 读取文件内容
				fin.read(buffer);
				// For "a,1\r\nb,0\r\n" the split gives ["a,1", "b,0"], because split drops
				// trailing empty strings, and each piece is then split on the comma.
				String[] tmpStrings = EncodingUtils.getString(buffer, "UTF-8").split("\r\n");
				for(String s:tmpStrings){
					String[] pieces = s.split(",");
					map.put(pieces[0].trim(),pieces[1].trim());
				}
				if(fin != null){
					fin.close();
				}
			}
			else{
				// First run: no file exists yet, so the raw resource is the source and is saved so
				// later loads read the file instead.
				map =  loadAuthorityFromRaw(context);
				saveAuthority(context,map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
