/*
 * Serializes an error report as a JSON object with the keys t, callstack, title and exception.
 */
package us.melretix.bearing.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.common.Tracking;

public class ErrorInfo extends _Info {
    public String callstack;
    public String title;
    public String exception;

	public ErrorInfo() {
		time = Tracking.getTimeNow();
	}

	/**
	 * A null field is left out of the JSON, because put removes the key for a null value; on a
	 * JSON error an empty string is returned.
	 */
	@Override
    public String toPost() {
		JSONObject jo = null;
		String str = "";
		try {
			jo = new JSONObject();
			jo.put("t", time);
			jo.put("callstack", callstack);
			jo.put("title", title);
			jo.put("exception", exception);
			str = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;

	}

}
