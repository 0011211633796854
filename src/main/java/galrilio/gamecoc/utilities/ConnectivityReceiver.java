/*
 * Keeps the latest network state in one static flag: each onReceive asks ConnectivityManager for
 * the active network and stores whether it is connected, and isConnected returns that flag to any
 * caller.
 */
package galrilio.gamecoc.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Records the system's connectivity changes (declared in the manifest)
public class ConnectivityReceiver extends BroadcastReceiver {
    private static boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return connected;
    }
}
