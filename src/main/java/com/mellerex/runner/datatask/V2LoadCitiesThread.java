/*
 * Downloads the city list once, caches it in BaseSharedPreferences, then resolves the previously
 * stored city name to a city code. The key_first_load_city flag, true by default, guards the work.
 * It is cleared only after a non-empty JSON string arrives, so an empty fetch leaves it true and
 * the next run tries again. The fetch runs synchronously on whichever thread executes run.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.runner.mode.track.ResCityList;
import com.mellerex.runner.net.DataAccessor;
import com.mellerex.runner.sharedpreferences.BaseSharedPreferences;
import unnamed.JsonUtils;
import unnamed.AppUtils;

import java.util.Date;

public class V2LoadCitiesThread implements Runnable {

    private static final String TAG = V2LoadCitiesThread.class.getSimpleName();


    private Context mContext;

    public V2LoadCitiesThread(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void run() {

        boolean isFirstLoadCity = BaseSharedPreferences.getInstance(mContext)
                .getBoolean("key_first_load_city", true);
        if (isFirstLoadCity) {
            //1.通过网络请求获取城市列表
            Log.d(TAG, "[首次使用加载城市列表数据] start");
            String cityJsonStr = DataAccessor.getCityListForJsonStr(mContext, null);
            Log.d(TAG, "[首次使用加载城市列表数据] result json : " + cityJsonStr);
            if (!TextUtils.isEmpty(cityJsonStr)) {
                //首次已经加载数据了
                BaseSharedPreferences.getInstance(mContext)
                        .setBoolean("key_first_load_city", false);
                BaseSharedPreferences.getInstance(mContext)
                        .setString("key_city_list_json", cityJsonStr);
                
                // The update time is written with AppUtils.dateFormat, so code reading
                // key_city_update_time must parse it with that same format.
                BaseSharedPreferences.getInstance(mContext)
                .setString("key_city_update_time", AppUtils.dateFormat.format(new Date()));
                //2.获取到城市列表后的动作，根据定位名称获取到相应的城市编号
                String regionName = BaseSharedPreferences.getInstance(mContext)
                        .getString("key_city_name", "");
                Log.d(TAG, "[定位的城市名称] regionName : " + regionName);
                // Without a saved city name the lookup is skipped and key_city_code keeps any
                // earlier value. Likewise, an empty code from getCityCodeByName writes nothing.
                if (!TextUtils.isEmpty(regionName)) {
                    ResCityList mResCityList = JsonUtils.fromJson(cityJsonStr,
                            ResCityList.class);
                    String regionCode = ResCityList.getCityCodeByName(
                            mResCityList.regionList, regionName);
                    if (!TextUtils.isEmpty(regionCode)) {
                        Log.d(TAG, "[获取的城市编码] regionCode : " + regionCode);
                        //设置城市编号数据
                        BaseSharedPreferences.getInstance(mContext)
                                .setString("key_city_code", regionCode);
                    }
                }
            }
        }
    }
}
