/*
 * Runnable that, on first use only, downloads the city list JSON and caches it in PreferenceStore
 * together with the download time. If a located city name is already stored, it parses the JSON
 * into a RegionResponse and saves the matching region code. The first-load flag is cleared only
 * after a non-empty download, so an empty result leaves it set and the work runs again next time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.runner.net.RunnerApi;

import java.util.Date;

/**
 * 加载城市列表数据类
 */
public class CityListLoader implements Runnable {
	private static final String TAG = CityListLoader.class.getSimpleName();
	private Context context;
	
	public CityListLoader(Context mContext) {
		this.context = mContext;
	}
	
	@Override
	public void run() {
		// 如果是第一次使用软件,则加载网络上的城市列表数据
		if(PreferenceStore.getInstance(context).getBoolean("key_first_load_city", true)) {
			
			Log.d(TAG, "[首次使用加载城市列表数据] start");
			String json = RunnerApi.fetchCityListJson(context, null);
			Log.d(TAG, "[首次使用加载城市列表数据] result json : " + json);
			
			if(!TextUtils.isEmpty(json)) {
				//更新首次加载状态
				PreferenceStore.getInstance(context).saveBoolean("key_first_load_city", false);
				
				//更新缓存城市列表数据和更新时间
				PreferenceStore.getInstance(context).saveString("key_city_list_json", json);
				// The time is stored as text in the AppUtils.dateFormat pattern.
				PreferenceStore.getInstance(context).saveString("key_city_update_time", AppUtils.dateFormat.format(new Date()));
				
				//尝试获取已保存的定位城市名称
				String regionName = PreferenceStore.getInstance(context).getString("key_city_name", "");
				Log.d(TAG, "[定位的城市名称] regionName : " + regionName);
				
				//如果有定位的城市名称:尝试匹配出城市的编码并保存到偏好设置
				if(!TextUtils.isEmpty(regionName)) {
					RegionResponse mResCityList = JsonUtils.fromJson(json, RegionResponse.class);
					String regionCode = RegionResponse.findRegionCode(mResCityList.regionList, regionName);
					if(!TextUtils.isEmpty(regionCode)) {
						Log.d(TAG, "[获取的城市编码] regionCode : " + regionCode);
						PreferenceStore.getInstance(context).saveString("key_city_code", regionCode);
					}
				}
			}
		}
	}

}
