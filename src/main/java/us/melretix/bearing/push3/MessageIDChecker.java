/*
 * Remembers message IDs for one day in a private preferences store, so that repeated deliveries
 * can be detected.
 */
package us.melretix.bearing.push3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Set;

public class MessageIDChecker {

    private SharedPreferences mPreferences;

    public MessageIDChecker(Context mContext) {
        final String _push_message_key = "message_id";
        this.mPreferences = mContext.getSharedPreferences(_push_message_key, Context.MODE_PRIVATE);
    }

    /**
     * Returns true when the ID was already stored. A new ID is saved first, and its fresh
     * timestamp keeps it through the cleanup that follows.
     */
    public boolean check(String id) {

        boolean contains = mPreferences.contains(id);
        if (!contains) {
            mPreferences.edit().putLong(id, System.currentTimeMillis()).commit();
        }

        checkOutMessageID();

        return contains;
    }

    private void checkOutMessageID() {

        Set<String> sets = mPreferences.getAll().keySet();
        for (String key : sets) {

            // Any entry whose stored time is more than 86,400,000 ms (one day) old is removed.
            if (System.currentTimeMillis() - mPreferences.getLong(key, -1) > DateUtils.DAY_IN_MILLIS) {
                mPreferences.edit().remove(key).commit();
            }

        }

    }


}
