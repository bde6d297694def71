/*
 * Converts a Location's coordinates through the Baidu map coordinate-convert HTTP service.
 * convertLocation copies the source latitude and longitude into a CoordinateHolder. convertCoords
 * fills that holder by calling requestConvert and parsing the one-line reply, and decodeFloat
 * turns each Base64 coordinate field into a number. On success the same Location object is changed
 * in place and returned; on any failure convertLocation returns null.
 */
package unnamed;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaiduLocationConverter {
	private static final String logTag = "baiduLocation";

	/**
	 * Does blocking network I/O, so call it off the main thread; the elapsed time is logged on
	 * both the success and the failure path.
	 */
	public static Location convertLocation(Location source) throws Throwable {
		long startTime = System.currentTimeMillis();
		try {
			AppLog.warn(logTag, "source lat:" + source.getLatitude() + ",lon:"
					+ source.getLongitude());
			
			CoordinateHolder coord = new CoordinateHolder();
			coord.sourceLon = source.getLongitude();
			coord.sourceLat = source.getLatitude();
			convertCoords(coord);
			// On success the input object itself is overwritten and returned, so callers holding
			// the original reference see the new coordinates.
			if (coord.success) {
				source.setLongitude(coord.lon);
				source.setLatitude(coord.lat);
				AppLog.warn(logTag, "change lat:" + source.getLatitude()+",lon:" + source.getLongitude());
				AppLog.warn(logTag, "use time:" + (System.currentTimeMillis() - startTime) + "ms");
				return source;
			}
			AppLog.warn(logTag, "change error!!!");
		} catch (Exception e) {
			// 转换失败时返回null
		}
		long useTime = System.currentTimeMillis() - startTime;
		AppLog.warn(logTag, "use time:" + useTime + "ms");
		// A service-reported error and a thrown exception both reach this point, and the input
		// Location is left unchanged.
		source = null;
		return source;
	}

	/**
	 * 发送http请求并获取返回结果
	 * 
	 * @param lon
	 * @param lat
	 * @return
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static String requestConvert(double lon, double lat)
			throws MalformedURLException, IOException {
		// %f prints six decimals, e.g. a longitude of 116.4 is sent as x=116.400000.
		String httpUrl = String
				.format("http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=%f&y=%f",
						lon, lat);
		AppLog.info(logTag, httpUrl);
		HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl)
				.openConnection();
		BufferedReader in = null;
		try {
			connection.connect();
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			// Only the first line of the reply is read and parsed; readLine gives null for an
			// empty body, which convertCoords then treats as failure.
			return in.readLine();
		} finally {
			// The nested finally makes disconnect run even if closing the reader throws.
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		}
	}
	
	public static boolean convertCoords(CoordinateHolder coord){
		try {
			// Reset first so a reused holder never keeps a stale true from an earlier call; a null
			// reply or any parse exception also leaves it false.
			coord.success = false;
			String result = requestConvert(coord.sourceLon, coord.sourceLat);
			AppLog.warn(logTag, "change response:" + result);
			String[] keyValues;
			// A reply not wrapped in braces is skipped entirely and counts as failure.
			if (result.startsWith("{") && result.endsWith("}")) {
				result = result.substring(1, result.length() - 2).replace("\"", "");
				keyValues = result.split(",");
				for (String keyValue : keyValues) {
					String[] keyValueArray = keyValue.split(":");
					// Pieces with no colon or with more than one colon are ignored. For example,
					// error:0 splits into two parts and sets success to true, while any other
					// error value sets it false.
					if (keyValueArray.length == 2) {
						if ("error".equals(keyValueArray[0])) {
							coord.success = "0".equals(keyValueArray[1]);
						}
						if ("x".equals(keyValueArray[0])) {
							coord.lon = decodeFloat(keyValueArray[1]);
						}
						if ("y".equals(keyValueArray[0])) {
							coord.lat = decodeFloat(keyValueArray[1]);
						}
					}
				}
			}
		} catch (Exception e) {
			coord.success = false;
		}
		return coord.success;
	}
	
	/**
	 * The field value is Base64 text; it is decoded and then parsed as a float, so only float
	 * precision reaches the double lon and lat fields.
	 */
	private static float decodeFloat(String str){
		byte[] decodeVal = Base64Util.decode(str);
		AppLog.warn(logTag, "ConvertBase64 source:" + str + ", target:" + new String(decodeVal));
		return Float.valueOf(new String(decodeVal));
	}

	/**
	 * Carries the input coordinates into convertCoords and the converted ones plus the success
	 * flag out of it; lon and lat are meaningful only when success is true.
	 */
	static class CoordinateHolder{
		public double sourceLon;
		public double sourceLat;
		public double lon;
		public double lat;
		public boolean success = false;
	}
}
