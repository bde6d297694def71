/*
 * Reads weather JSON from a public weather service through BaseAccessor.doGet and pulls fields out
 * of its weatherinfo object. A request failure, which doGet reports as "", gives null from both
 * methods.
 */
package com.mellerex.runner.webrequest;

import android.content.Context;
import android.util.Log;

import com.mellerex.runner.mode.CityWeather;

import org.json.JSONObject;

public class JsonWebAccessor {

	/*********************************************************************************************************
	 * 功能描述 :当前温度
	 * 
	 * @param cityCode
	 *            城市编码
	 */
	public static String qryTemperatureNow(Context context, String cityCode) {
		String jsonString = null;
		String temperature = "";
		
		String urlString = "http://www.weather.com.cn/data/sk/"+ cityCode +".html";
		
		try {
			String result = BaseAccessor.doGet(context, urlString);
			// "" is doGet's sign of any failure, so null here means the request failed.
			if ("".equals(result)) {
				return null;
			}

			JSONObject jsonObj = new JSONObject(result);
				Log.d("GetAppList", "urlString : " + urlString + "?method=qryWeatherNow" + "=====JSON :" + jsonObj.toString());
			temperature = "";
			if (jsonObj.has("weatherinfo")) {
				// optString gives "" when temp is missing; without weatherinfo the method returns
				// "".
				temperature = jsonObj.getJSONObject("weatherinfo").optString("temp");
			}
			
			return temperature;
		} catch (Exception e) {
		}
		// Only reached after a parse error, and jsonString is never set, so bad JSON returns null.
		return jsonString;
	}
	
	/* 获取当天天气 */
	public static CityWeather qryWeatherDay(Context context, String cityCode) {
		String urlString = "http://www.weather.com.cn/data/cityinfo/" + cityCode + ".html";
		CityWeather dto = new CityWeather();
		
		try {
			String result = BaseAccessor.doGet(context, urlString);
			if ("".equals(result)) {
				return null;
			}
			JSONObject jsonObj = new JSONObject(result);
				Log.d("GetAppList", "urlString : " + urlString + "?method=qryWeatherDay" + "=====JSON :" + jsonObj.toString());
			if (jsonObj.has("weatherinfo")) {
				JSONObject obj = jsonObj.getJSONObject("weatherinfo");
				
				dto.city = obj.optString("city");
				dto.cityid = obj.optString("cityid");
				dto.weather = obj.optString("weather");
				
				// Without weatherinfo, an empty CityWeather is returned instead of null.
				return dto;
			}
		} catch (Exception e) {
			// A parse error returns null.
			dto = null;
		}
		return dto;
	}
}
