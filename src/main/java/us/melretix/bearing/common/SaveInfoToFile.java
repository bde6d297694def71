/*
 * Adds one _Info to the app's cache file. It reads the stored JSON, merges the info through
 * LogInfo, and writes the result back as plain text. The file is named bearing_cache_ followed by
 * the package name and sits in the app's files directory.
 */
package us.melretix.bearing.common;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.analytics.LogInfo;
import us.melretix.bearing.analytics._Info;

public class SaveInfoToFile implements Runnable {

    private Context mContext;
    private _Info mInfo;
    private JSONObject mJSON;

    public SaveInfoToFile(Context context, _Info info) {
        this.mContext = context;
        this.mInfo = info;
    }

    @Override
    public void run() {
        File logFile = FileUtility.build(mContext, Constants.CacheFileNamePrefix_String + mContext.getPackageName());
        String logContent = "";

        if (logFile.exists()) {
            logContent = FileUtility.file2string(logFile, false);
        }

        // A missing or empty file starts from an empty object, as does content that fails to
        // parse.
        if (logContent.length() != 0) {
            // A corrupt file is discarded and replaced with a fresh object holding this info.
            try {
                mJSON = new JSONObject(logContent);
            } catch (JSONException e) {
                e.printStackTrace();
                mJSON = new JSONObject();
            }
        } else {
            mJSON = new JSONObject();
        }

        mJSON = new LogInfo(mJSON).add(mInfo).getJSONObject();

        FileUtility.string2file(mJSON.toString(), logFile, false);
    }
}
