/*
 * Reacts to connectivity broadcasts by passing the active network to the shared PushService. When
 * a connected network exists, the service drops its current session and reconnects. When there is
 * no active network, the service is released.
 */
package us.melretix.bearing.push3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import us.melretix.bearing.PushService;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private static final String LogTag = "NetworkBroadcastReceiver";

    private PushService mService;

    public NetworkBroadcastReceiver(PushService service) {
        this.mService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LogTag, "ConnectivityReceiver.onReceive()...");
        String action = intent.getAction();

        Log.d(LogTag, "action=" + action);

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            Log.d(LogTag, "Network Type  = "
                    + info.getTypeName());
            Log.d(LogTag, "Network State = " + info.getState());

            // The service keeps the latest network info even when that network is not connected
            // yet, so a connecting state is stored but triggers no reconnect.
            mService.mNetworkInfo = info;

            if (info.isConnected()) {
                mService.release();
                mService.connect();
            }

        } else {

            Log.w(LogTag, "Network unavailable");

            // Release only runs when the service still holds a manager, and in that case
            // mNetworkInfo is set to null.
            if (mService.getManager() != null) {
                mService.mNetworkInfo = info;
                mService.release();
            }
        }
    }
}
