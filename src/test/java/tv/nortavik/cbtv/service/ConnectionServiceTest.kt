package tv.nortavik.cbtv.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import com.castsdk.device.ConnectableDevice
import com.castsdk.service.capability.MediaControl.PlayStateStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.nortavik.cbtv.AppHost
import tv.nortavik.cbtv.AppHost.waitUntil

@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {
    private val replies = mutableListOf<Int>()
    private lateinit var service: ConnectionService

    @Before
    fun castToTheStandInTv() {
        AppHost.start()
        service = AppHost.connectionService
        val tv = ConnectableDevice("Stand-in TV", "127.0.0.1").apply { connect() }
        val messenger = Messenger(Handler(Looper.getMainLooper()) { replies.add(it.what) })
        service.setConnectableDevice(tv, tv.mediaPlayer, messenger)
        service.playCast("http://127.0.0.1:8090/live/stream.m3u8")
        waitUntil("the TV has the media") { service.mMediaControl != null }
    }

    @Test
    fun theFirstCastFollowsThePlayState() {
        waitUntil("the Playing reply") { 1 in replies }
        waitUntil("position and duration replies") { 17 in replies && 16 in replies }
    }

    @Test
    fun networkServiceReportingNoWifiStopsThePlayingCast() {
        Robolectric.buildService(NetworkService::class.java, Intent()).create().startCommand(0, 1)
        waitUntil("the stop reply") { 3 in replies }
        assertEquals(PlayStateStatus.Idle, service.mMediaControl.playState)
        assertTrue(service.launchSession == null)
    }

    @Test
    fun notificationButtonsReachTheService() {
        waitUntil("the notification is up") { 1 in replies }
        service.sendBroadcast(Intent("com.example.me.castnewproject1.pause"))
        waitUntil("the TV pauses") { service.mMediaControl.playState == PlayStateStatus.Paused }
        service.sendBroadcast(Intent("com.example.me.castnewproject1.play"))
        waitUntil("the TV plays again") { service.mMediaControl.playState == PlayStateStatus.Playing }
        service.sendBroadcast(Intent("com.example.me.castnewproject1.delete"))
        waitUntil("the TV stops") { service.mMediaControl.playState == PlayStateStatus.Idle }
    }
}
