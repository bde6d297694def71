/*
 * Serializes one _Info through LogInfo when constructed, then posts that fixed JSON string to the
 * test endpoint each time run is called.
 */
package us.melretix.bearing.common;

import org.json.JSONObject;

import us.melretix.bearing.analytics.LogInfo;
import us.melretix.bearing.analytics._Info;

public class DebugTracking implements Runnable {

    private String _post;

    public DebugTracking(_Info mInfo) {
        _post = new LogInfo(new JSONObject()).add(mInfo).getJSONObject().toString();
    }

    @Override
    public void run() {
        HttpClientUtility.post(Constants.API_TEST, _post);
    }
}
