/*
 * Android service that wraps the cast SDK's shared DiscoveryManager for device search, used both
 * started and bound. onStartCommand initializes the manager, registers default device types and
 * turns pairing on; the search methods then act on that same instance. A bound client sets a
 * listener, onStartSearch registers it and starts discovery, and onDestroySearch unregisters it
 * and tears the manager down.
 */
package tv.nortavik.cbtv.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.castsdk.discovery.DiscoveryManager
import com.castsdk.discovery.DiscoveryManagerListener

import tv.nortavik.cbtv.utils.UtilMethods

class CastDeviceSearchServices: Service() {

    val binder: IBinder = LocalBinder()
    /**
     * Kept here so onDestroySearch removes the same listener that onStartSearch added.
     */
    var discoveryListener: DiscoveryManagerListener? = null

    /**
     * Returned from onBind so a client in the same process gets this instance directly and can
     * call its search methods.
     */
    inner class LocalBinder: Binder() {
        val service: CastDeviceSearchServices
            get() = this@CastDeviceSearchServices
    }

    fun setCastDeviceSearchListener(discoveryListener: DiscoveryManagerListener?) {
        this.discoveryListener = discoveryListener
    }

    override fun onCreate() {
        UtilMethods.LogMethod("servicelifecycle123_onCreate", "onCreate")
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        DiscoveryManager.init(this.applicationContext)
        DiscoveryManager.getInstance().registerDefaultDeviceTypes()
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON)
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    fun onStartSearch() {
        DiscoveryManager.getInstance().addListener(discoveryListener)
        DiscoveryManager.getInstance().start()
    }

    fun onStopSearch() {
        DiscoveryManager.getInstance().stop()
    }

    fun onDestroySearch() {
        DiscoveryManager.getInstance().removeListener(discoveryListener)
        DiscoveryManager.getInstance().onDestroy()
    }
}
