/*
 * Fetches current temperature and daily city info as JSON for a city code through
 * HttpUtils.getRequest, reading fields from the weatherinfo object.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class WeatherService {

	/***
	 * 返回一个城市的温度
	 * 
	 * @param context
	 * @param cityCode
	 * @return
	 */
	public static String getTemperature(Context context, String cityCode) {

		// Result is null when the request fails or the body is not valid JSON, empty when
		// weatherinfo or temp is missing, and otherwise the temp text.
		String value = null;
		String urlString = "http://www.weather.com.cn/data/sk/" + cityCode + ".html";
		try {

			String temperature = "";
			String result = HttpUtils.getRequest(context, urlString);
			if (!"".equals(result)) {
				JSONObject object = new JSONObject(result);
				Log.d("GetAppList", "urlString : " + urlString + "?method=qryWeatherNow=====JSON :"
						+ object.toString());
				if (object.has("weatherinfo")) {
					temperature = object.getJSONObject("weatherinfo").optString("temp");
				}
				value = temperature;
			}

		} catch (Exception e) {
		}
		return value;
	}

	public static WeatherInfo getCityInfo(Context context, String cityCode) {

		String urlString = "http://www.weather.com.cn/data/cityinfo/" + cityCode + ".html";
		// Returns null on an empty response or any parse error; if weatherinfo is absent the
		// object comes back with its fields not filled in, and missing keys inside it become empty
		// strings.
		WeatherInfo dto = new WeatherInfo();
		try {
			String result = HttpUtils.getRequest(context, urlString);
			if ("".equals(result)) {
				dto = null;
			} else {
				JSONObject object = new JSONObject(result);
				Log.d("GetAppList", "urlString : " + urlString + "?method=qryWeatherDay=====JSON :"
						+ object.toString());
				if (object.has("weatherinfo")) {
					JSONObject jsonObj = object.getJSONObject("weatherinfo");
					dto.city = jsonObj.optString("city");
					dto.cityid = jsonObj.optString("cityid");
					dto.weather = jsonObj.optString("weather");
				}
			}
		} catch (Exception e) {
			dto = null;
		}
		return dto;
	}
}
