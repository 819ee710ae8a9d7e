/*
 * Checks that the device search service, started with a null intent, still takes a listener and
 * runs a search that reports a device by its friendly name.
 */
package tv.nortavik.cbtv.service

import android.app.Service
import com.castsdk.discovery.DiscoveryManagerListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.nortavik.cbtv.AppHost.waitUntil

@RunWith(RobolectricTestRunner::class)
class CastDeviceSearchServicesTest {

    @Test
    fun aStickyRestartWithNoIntentSetsTheSearchUpAgain() {
        val found = mutableListOf<String>()
        val search = Robolectric.buildService(CastDeviceSearchServices::class.java).create().get()
        // The system recreates a killed sticky service with a null intent.
        (search as Service).onStartCommand(null, Service.START_FLAG_RETRY, 1)
        search.setCastDeviceSearchListener(DiscoveryManagerListener { _, device -> found += device.friendlyName })
        search.onStartSearch()
        // waitUntil runs the main looper in 20 ms steps and fails after ten seconds if that name
        // never arrives.
        waitUntil("the stand-in TV is found") { "Stand-in TV" in found }
    }
}
