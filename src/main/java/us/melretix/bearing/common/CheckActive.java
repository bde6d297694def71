package us.melretix.bearing.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runnable that asks the server once per calendar day, again after a failed request, whether
 * tracking is active. It caches the answer in preferences and reports it through OnResult.
 */
public class CheckActive implements Runnable {

    private SharedPreferences mSharedPreferences;

    private Context mContext;

    private OnResult mOnResult;

    public CheckActive(Context context, OnResult onResult) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(Constants.PreferencePrefs, Context.MODE_PRIVATE);
        mOnResult = onResult;
    }

    @Override
    public void run() {
        // The empty default never equals a date, so the first run always performs the check.
        String date = mSharedPreferences.getString(Constants.PreferenceKeyCheckActiveDate, "");

        // The stored date is month-day only, so the same day one year later also matches and skips
        // the check.
        if (!date.equalsIgnoreCase(getShortDate())) {
            // Fill the shared identity on first use, because buildHeader reads these fields for
            // the request below.
            if (null == Constants.Application_Id || null == Constants.Client_Key || null == Constants.Channel || null == Constants.UDID) {
                Constants.Application_Id = Tracking.getApplicationId(mContext);
                Constants.Client_Key = Tracking.getClientKey(mContext);
                Constants.Channel = Tracking.getChannel(mContext);
                Constants.UDID = Tracking.getUDID(mContext);
            }

            String active = HttpClientUtility.get(Constants.API_ACTIVE);

            // A failed request returns null; nothing is stored, so the next run checks again.
            if (null == active) {
                return;
            }

            // Any body other than "true" (case ignored) becomes false.
            boolean activeBool = Boolean.valueOf(active);

            // The date is stored only after a successful request, so no further check happens
            // until the date changes.
            mSharedPreferences.edit().putBoolean(Constants.PreferenceKeyCheckActive, activeBool)
                    .putString(Constants.PreferenceKeyCheckActiveDate, getShortDate())
                    .commit();

            // Called only when the server answered, on whichever thread runs this Runnable.
            mOnResult.result(activeBool);
        }

    }

    private String getShortDate() {
        return new SimpleDateFormat("MM-dd").format(new Date());
    }

    public interface OnResult {
        void result(boolean active);
    }

}
