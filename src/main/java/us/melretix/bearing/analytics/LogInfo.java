package us.melretix.bearing.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cached log: one array per kind, "i" installations, "e" events, "a" activities and "r"
 * errors, each holding the records' toPost() strings. A null record (BearingAgent.onPause again
 * before an onResume) adds nothing.
 */
public class LogInfo {

    private JSONObject mJSON;

    public LogInfo(JSONObject json) {
        mJSON = json;
    }

    public LogInfo add(_Info info) {
        if (info == null) {
            return this;
        }
        String key = info instanceof InstallationInfo ? "i" : info instanceof EventInfo ? "e"
                : info instanceof ActivityInfo ? "a" : "r";
        try {
            JSONArray list = mJSON.optJSONArray(key);
            mJSON.put(key, (list == null ? new JSONArray() : list).put(info.toPost()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject getJSONObject() {
        return mJSON;
    }
}
