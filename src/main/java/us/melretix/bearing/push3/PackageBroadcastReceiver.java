/*
 * Keeps the topic-to-package table in PushMessageChecker in step with installed apps and
 * subscribes topics with the live PushManager. On an install, the app's BEARING_APPLICATION_ID
 * meta-data is its topic. A removal drops that package's entry. The bearing.push.sub broadcast
 * subscribes a package with a topic from its extras, and the meta-data value overrides that topic
 * when present. If a package cannot be found, handling stops and the stack trace is printed.
 */
package us.melretix.bearing.push3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import us.melretix.bearing.PushService;

public class PackageBroadcastReceiver extends BroadcastReceiver {


    private PushService mPushService;

    private static final String LogTag = PackageBroadcastReceiver.class.getCanonicalName();

    public PackageBroadcastReceiver(PushService service) {

        this.mPushService = service;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A new checker is made for each broadcast and reads the same preferences file, so this
        // receiver holds no table state between calls.
        PushMessageChecker mChecker = new PushMessageChecker(context);
        Log.d(LogTag, "bearing.push.package");

        try {

            Log.d(LogTag, intent.getAction());

            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
                Log.d(LogTag, intent.getData().getSchemeSpecificPart());

                String packageName = intent.getData().getSchemeSpecificPart();

                String appId = null;
                if (hasApplicationID(context, packageName)) {
                    appId = getApplicationID(context, packageName);
                }

                // An appId must have at least two characters after trimming; for "  x " the
                // trimmed length is 1, so nothing is subscribed.
                if (packageName != null && appId != null && appId.trim().length() > 1) {
                    mChecker.subTopic(appId, packageName);
                    // The topic is always stored locally, but the online subscription only happens
                    // if the service currently has a manager.
                    PushManager mManager = mPushService.getManager();
                    if (mManager != null)
                        mManager.subscribeOnline(appId);
                }
            }

            if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {

                String packageName = intent.getData().getSchemeSpecificPart();

                mChecker.removePackage(packageName);
            }


            if ("bearing.push.sub".equalsIgnoreCase(intent.getAction())) {

                String packageName = intent.getStringExtra("bearing.extra.subscribe.package");
                String appId = intent.getStringExtra("bearing.extra.subscribe.topic");

                // Meta-data in the named package wins over the topic extra, and a package that is
                // not installed throws NameNotFoundException, which is caught below.
                if (hasApplicationID(context, packageName)) {
                    appId = getApplicationID(context, packageName);
                }

                if (packageName != null && appId != null && appId.trim().length() > 1) {
                    mChecker.subTopic(appId, packageName);
                    PushManager mManager = mPushService.getManager();
                    if (mManager != null)
                        mManager.subscribeOnline(appId);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private String getApplicationID(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        return info.metaData.getString("BEARING_APPLICATION_ID");
    }

    /**
     * Throws NameNotFoundException when the package is not installed and returns false when it has
     * no meta-data bundle, which keeps getApplicationID from reading a null bundle.
     */
    private boolean hasApplicationID(Context context, String packageName) throws PackageManager.NameNotFoundException {

        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        if (info.metaData != null) {
            return info.metaData.containsKey("BEARING_APPLICATION_ID");
        } else
            return false;

    }
}
