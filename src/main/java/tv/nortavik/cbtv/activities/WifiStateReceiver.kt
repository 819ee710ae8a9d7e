/*
 * Reacts to Wi-Fi network state broadcasts. It starts MainActivity's service one second after a
 * connection and stops it on disconnection. Other states and actions are ignored.
 */
package tv.nortavik.cbtv.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler

class WifiStateReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
            val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            // A missing extra gives a null state, which falls into the empty else branch.
            when (info?.state) {
                NetworkInfo.State.CONNECTED -> {
                    // Handler() uses the calling thread's looper, which for onReceive is the main
                    // thread.
                    Handler().postDelayed( {
                        MainActivity.onServiceStart()
                    }, 1000)
                }
                NetworkInfo.State.DISCONNECTED -> {
                    MainActivity.onServiceStop()
                }
                else -> {}
            }
        }
    }
}
