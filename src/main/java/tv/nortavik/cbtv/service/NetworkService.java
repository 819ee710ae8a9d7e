/*
 * Reports whether the active network is a connected Wi-Fi network, as status 2 for Wi-Fi and 0
 * otherwise, in a broadcast that any registered receiver can read.
 */
package tv.nortavik.cbtv.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import tv.nortavik.cbtv.utils.UtilMethods;

/**
 * Started by NetJobService: checks the connection once, tells ConnectionService through the
 * net_connectivity_local_check broadcast, and stops.
 */
public class NetworkService extends Service {
    private static final int STATUS_WIFI = 2;
    private static final int STATUS_NO_WIFI = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, a network still connecting, or a non-Wi-Fi network each count as no
        // Wi-Fi.
        boolean onWifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        UtilMethods.LogMethod("castnet12345_network", String.valueOf(onWifi));

        Intent status = new Intent("net_connectivity_local_check");
        status.putExtra("status", onWifi ? STATUS_WIFI : STATUS_NO_WIFI);
        sendBroadcast(status);
        stopSelf();
        // After stopSelf, the system does not recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
