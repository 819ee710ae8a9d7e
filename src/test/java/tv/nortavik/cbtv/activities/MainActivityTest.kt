package tv.nortavik.cbtv.activities

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.castsdk.device.ConnectableDevice
import com.castsdk.discovery.DiscoveryManager
import com.castsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import tv.nortavik.cbtv.AppHost
import tv.nortavik.cbtv.AppHost.waitUntil
import tv.nortavik.cbtv.R
import tv.nortavik.cbtv.app.MyApplication
import tv.nortavik.cbtv.service.ConnectionService
import tv.nortavik.cbtv.utils.CustomDialogs
import tv.nortavik.cbtv.utils.UtilConstants

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var rows: RecyclerView
    /**
     * A getter, because AppHost.start creates a new service for every test.
     */
    private val service: ConnectionService get() = AppHost.connectionService

    @Before
    fun setUp() {
        AppHost.start()
        DiscoveryManager.addStandInDevice(ConnectableDevice("Bedroom TV", "127.0.0.2"))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rows = activity.findViewById(R.id.recyclerDevices)
        waitUntil("both devices are listed") { rows.childCount == 2 }
    }

    /**
     * A position without a laid-out view holder makes the !! throw.
     */
    private fun row(position: Int): View = rows.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun pickFirstDevice() {
        row(0).performClick()
        // mTv is set once the service is bound and the activity hands over the picked device.
        waitUntil("the service holds the device") { service.mTv != null }
    }

    private fun castAndWaitForPlaying() {
        // castLiveTv reads the saved config. Picking a device before the fetch has saved it would
        // show the unknown-error snackbar instead of casting.
        waitUntil("the config is saved") { MyApplication.instance!!.preferenceManager!!.responseFromPref != null }
        pickFirstDevice()
        waitUntilPlaying()
    }

    // This activity's own status, as a reply meant for an earlier test's activity also sets isPlaying.
    private fun waitUntilPlaying() {
        waitUntil("the TV plays") { activity.findViewById<TextView>(R.id.txtStatus).text.toString() == "Playing" }
    }

    @Test
    fun foundDevicesAreListedWithNameAndAddress() {
        assertEquals("Stand-in TV", text(row(0), R.id.device_name))
        assertEquals("127.0.0.1", text(row(0), R.id.deviceIP))
        assertEquals("Bedroom TV", text(row(1), R.id.device_name))
        assertEquals("127.0.0.2", text(row(1), R.id.deviceIP))
    }

    @Test
    fun pickingADeviceConnectsItAndHandsItToTheService() {
        pickFirstDevice()
        val device = MyApplication.instance!!.deviceList[0]
        assertTrue(device.isConnected)
        assertSame(device, UtilConstants.mCurrentDevice)
        assertSame(device, service.mTv)
        assertSame(device.mediaPlayer, service.mediaPlayer)
        assertSame(service, MainActivity.mService)
        assertTrue(MainActivity.mBound)
        // Each row shows its own device, and only the picked one says Connected.
        waitUntil("the rows are bound again") { !rows.isLayoutRequested && !rows.hasPendingAdapterUpdates() }
        assertEquals("Stand-in TV", text(row(0), R.id.device_name))
        assertEquals("Connected", text(row(0), R.id.txtIndicator))
        assertEquals("Bedroom TV", text(row(1), R.id.device_name))
        assertEquals("Not connected", text(row(1), R.id.txtIndicator))
        // The cast that the pick started ends here, so that its reply can't reach a later test.
        waitUntilPlaying()
    }

    @Test
    fun theConfiguredStreamIsCastToThePickedTv() {
        castAndWaitForPlaying()
        val livetvProd = MyApplication.instance!!.preferenceManager!!.responseFromPref.livetvProd
        // This URL comes from the stub config that the paste host serves.
        assertEquals("http://127.0.0.1:8090/live/stream.m3u8", livetvProd)
        assertEquals(livetvProd, service.mMediaControl.mediaInfo.url)
        assertEquals(PlayStateStatus.Playing, service.mMediaControl.playState)
        assertEquals("Pause", activity.findViewById<Button>(R.id.btnPlayPause).text.toString())
    }

    @Test
    fun thePlayPauseButtonPausesTheTvAndTheReplyUpdatesTheScreen() {
        castAndWaitForPlaying()
        val playPause = activity.findViewById<Button>(R.id.btnPlayPause)
        playPause.performClick()
        // isPlaying turns false only when the service replies with code 2, not when the button is
        // clicked.
        waitUntil("the screen shows paused") { !MainActivity.isPlaying }
        assertEquals(PlayStateStatus.Paused, service.mMediaControl.playState)
        assertEquals("Play", playPause.text.toString())
        assertEquals("Paused", activity.findViewById<TextView>(R.id.txtStatus).text.toString())
    }

    @Test
    fun backOpensTheExitDialogAndYesFinishes() {
        // Called directly, because the override does not call super and finishes only through the
        // dialog.
        activity.onBackPressed()
        val dialog = CustomDialogs.dialog!!
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        dialog.findViewById<View>(R.id.dialogYes).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun castWithNoDeviceOffersASearchThatListsEachDeviceOnce() {
        activity.findViewById<Button>(R.id.btnCast).performClick()
        val dialog = CustomDialogs.dialog!!
        assertTrue(dialog.isShowing)
        DiscoveryManager.addStandInDevice(ConnectableDevice("Kitchen TV", "127.0.0.3"))

        // The restarted search finds Kitchen TV and reports the first two devices again. The
        // contains check keeps one entry each, which gives three.
        dialog.findViewById<View>(R.id.btnSearchDevice).performClick()
        waitUntil("the new device is listed") { rows.adapter!!.itemCount == 3 }
        val names = MyApplication.instance!!.deviceList.map { it.friendlyName }
        assertEquals(listOf("Stand-in TV", "Bedroom TV", "Kitchen TV"), names)
    }

    @Test
    fun aStreamTheTvCannotOpenShowsTheChannelNotAvailableDialog() {
        castAndWaitForPlaying()
        val config = MyApplication.instance!!.preferenceManager!!.responseFromPref
        // The changed config makes the next cast send a URL that the stub host does not serve.
        config.livetvProd = "http://127.0.0.1:8090/live/missing.m3u8"
        MyApplication.instance!!.preferenceManager!!.setResponseInPref(config)

        // With the device already connected, the cast button casts again instead of opening the
        // search dialog.
        activity.findViewById<Button>(R.id.btnCast).performClick()
        waitUntil("a dialog shows") { CustomDialogs.dialog?.isShowing == true }
        val dialog = CustomDialogs.dialog!!
        // animationView belongs to the channel-not-available dialog, and the missing
        // go-to-settings text rules out the Wi-Fi dialog.
        assertNotNull(dialog.findViewById<View>(R.id.animationView))
        assertNull(dialog.findViewById<View>(R.id.dialogTextGoToSettings))
        assertFalse(MainActivity.isPlaying)
    }

    @Test
    fun networkLossOpensTheDisconnectedDialogAndStayOfflineClearsTheState() {
        castAndWaitForPlaying()
        // Code 18 reaches ReplyHandler, which opens the disconnected dialog.
        service.sendMsgToActivity(18, null)
        waitUntil("the dialog shows") { CustomDialogs.dialog?.isShowing == true }
        val dialog = CustomDialogs.dialog!!
        val stayOffline = dialog.findViewById<View>(R.id.btnNo)
        val time = SystemClock.uptimeMillis()
        // Only the touch-down is sent, so the selected state of the stay-offline button is checked
        // before any click runs.
        stayOffline.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(stayOffline.isSelected)
        assertFalse(dialog.findViewById<View>(R.id.btnYes).isSelected)

        stayOffline.performClick()
        assertFalse(MainActivity.isPlaying)
        assertNull(MainActivity.mService)
        assertFalse(MainActivity.mBound)
        assertNull(UtilConstants.mCurrentDevice)
        // Confirms that the service was stopped and not only unbound.
        assertEquals(ConnectionService::class.java.name, shadowOf(AppHost.app).nextStoppedService.component!!.className)
    }

    @Test
    fun wifiDisconnectedStopsTheServiceAndOpensTheWifiDialog() {
        castAndWaitForPlaying()
        // A disconnected Wi-Fi network, broadcast the way the system would send it, for the
        // receiver that onCreate registered.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        activity.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        waitUntil("the Wi-Fi dialog shows") { CustomDialogs.dialog?.isShowing == true }
        // The go-to-settings text marks the Wi-Fi dialog that stopConnectionService opens.
        assertNotNull(CustomDialogs.dialog!!.findViewById<View>(R.id.dialogTextGoToSettings))
        assertFalse(MainActivity.mBound)
        assertFalse(MainActivity.isPlaying)
        assertEquals(ConnectionService::class.java.name, shadowOf(AppHost.app).nextStoppedService.component!!.className)
    }
}
