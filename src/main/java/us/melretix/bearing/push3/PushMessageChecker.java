/*
 * Stores which package owns each push topic in a private preferences file, keyed by topic with the
 * package name as the value. The topic keys also serve as the filter list for subscriptions.
 */
package us.melretix.bearing.push3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

import us.melretix.bearing.Push;

public class PushMessageChecker implements Push {

    private static final String LogTag = PushMessageChecker.class.getCanonicalName();

    private final Context mContext;

    private final String _push_message_key = "bearing_sub";

    private SharedPreferences mPreferences;

    public PushMessageChecker(Context context) {
        this.mContext = context;
        this.mPreferences = context.getSharedPreferences(_push_message_key, Context.MODE_PRIVATE);
    }

    public String[] getTopicFilters() {

        Set<String> sets = mPreferences.getAll().keySet();
        return sets.toArray(new String[sets.size()]);
    }

    public void subTopic(String topic, String packageName) {

        Log.d(LogTag, String.format("sub topic : %s & %s ", topic, packageName));

        // When the topic is not already mapped to this package (compared ignoring case), one
        // earlier topic of the package is dropped first. For example, with {A: p1}, subTopic("B",
        // "p1") removes A and leaves {B: p1}. The new entry then overwrites any other package
        // holding the topic.
        if (!mPreferences.getAll().isEmpty() && !mPreferences.getString(topic, "").equalsIgnoreCase(packageName)) {
            removePackage(packageName);
        }

        mPreferences.edit().putString(topic, packageName).commit();

    }

    public String getPackageByTopic(String topic) {
        return mPreferences.getString(topic, null);
    }

    public void removePackage(String packageName) {
        Log.d(LogTag, String.format("remove package : %s", packageName));

        // The presence check compares names exactly, while the loop compares them ignoring case,
        // and the loop stops after removing the first matching topic.
        if (mPreferences.getAll().containsValue(packageName)) {
            for (String topic : mPreferences.getAll().keySet()) {

                Log.d(LogTag, String.format("remove package name: %s", packageName));
                if (mPreferences.getString(topic, "").equalsIgnoreCase(packageName)) {
                    Log.d(LogTag, String.format("find this package > %s < and topic > %s <", packageName, topic));
                    mPreferences.edit().remove(topic).commit();
                    return;
                }

            }
            Log.d(LogTag, String.format("all : %s", mPreferences.getAll().toString()));
        } else
            Log.d(LogTag, String.format("all : %s", mPreferences.getAll().toString()));
    }
}
