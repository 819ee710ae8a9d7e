package tv.nortavik.cbtv.service

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.castsdk.device.ConnectableDevice
import com.castsdk.service.capability.MediaControl.PlayStateStatus
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.nortavik.cbtv.AppHost
import tv.nortavik.cbtv.AppHost.waitUntil

@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {
    /**
     * Codes the waits use: 1 for Playing, 16 and 17 for the position and duration replies, and 3
     * for a stop.
     */
    private val replies = mutableListOf<Int>()
    private lateinit var service: ConnectionService

    @Before
    fun castToTheStandInTv() {
        AppHost.start()
        service = AppHost.connectionService
        val tv = ConnectableDevice("Stand-in TV", "127.0.0.1").apply { connect() }
        // The callback returns the result of add, which is true, so the Handler treats the message
        // as handled.
        val messenger = Messenger(Handler(Looper.getMainLooper()) { replies.add(it.what) })
        service.setConnectableDevice(tv, tv.mediaPlayer, messenger)
        service.playCast("http://127.0.0.1:8090/live/stream.m3u8")
        // Tests begin only once mMediaControl is set, which shows that the TV answered the launch.
        waitUntil("the TV has the media") { service.mMediaControl != null }
    }

    @Test
    fun theFirstCastFollowsThePlayState() {
        waitUntil("the Playing reply") { 1 in replies }
        waitUntil("position and duration replies") { 17 in replies && 16 in replies }
    }

    @Test
    fun networkServiceReportingNoWifiStopsThePlayingCast() {
        // The test name expects this start to report no Wi-Fi. The service is then expected to
        // stop the cast, giving reply 3, play state Idle and no launch session.
        Robolectric.buildService(NetworkService::class.java, Intent()).create().startCommand(0, 1)
        waitUntil("the stop reply") { 3 in replies }
        assertEquals(PlayStateStatus.Idle, service.mMediaControl.playState)
        assertTrue(service.launchSession == null)
    }

    @Test
    fun notificationButtonsReachTheService() {
        waitUntil("the notification is up") { 1 in replies }
        // FLAG_NO_CREATE only looks up an existing PendingIntent and gives null if none matches,
        // so this finds the pause broadcast only if the service registered one with request code 0
        // and this action.
        val immutablePause = PendingIntent.getBroadcast(service, 0, Intent("com.example.me.castnewproject1.pause"),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        assertNotNull("Android 12 needs each button to state its mutability", immutablePause)
        // Each action moves the play state in turn: pause to Paused, play back to Playing, delete
        // to Idle. Each wait must pass before the next send, because play only shows a change
        // after a pause.
        service.sendBroadcast(Intent("com.example.me.castnewproject1.pause"))
        waitUntil("the TV pauses") { service.mMediaControl.playState == PlayStateStatus.Paused }
        service.sendBroadcast(Intent("com.example.me.castnewproject1.play"))
        waitUntil("the TV plays again") { service.mMediaControl.playState == PlayStateStatus.Playing }
        service.sendBroadcast(Intent("com.example.me.castnewproject1.delete"))
        waitUntil("the TV stops") { service.mMediaControl.playState == PlayStateStatus.Idle }
    }

    @Test
    fun aCastRequestResolvesItsRedirectOnceAndOffTheMainThread() {
        // The /start reply is held until the main looper has been idled. If the service followed
        // the redirect on the main thread, idle() would block on that request. countDown would
        // then come only after the 3-second await had timed out, so answeredAfterRelease would be
        // false.
        val released = CountDownLatch(1)
        val answeredAfterRelease = AtomicBoolean()
        // The final assertion wants exactly one request to /start. The TV must therefore be given
        // the resolved /live.m3u8, because the MediaPlayer shown here opens the URL it gets and
        // would request /start a second time.
        val redirectHits = AtomicInteger()
        MockWebServer().use { host ->
            host.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    if (request.path == "/start") {
                        redirectHits.incrementAndGet()
                        answeredAfterRelease.set(released.await(3, TimeUnit.SECONDS))
                        MockResponse().setResponseCode(302).setHeader("Location", host.url("/live.m3u8"))
                    } else {
                        // A playlist with no #EXT-X-ENDLIST, which MediaPlayer as given here reads
                        // as length 0.
                        MockResponse().setBody("#EXTM3U\n")
                    }
            }
            // Message what 7, with the address under "model" in its Bundle, asks the service
            // through its Messenger to cast that address.
            val cast = Message.obtain(null, 7).apply { data = Bundle().apply { putString("model", host.url("/start").toString()) } }
            service.messenger.send(cast)
            // Runs the messages queued on the main looper now, on this thread, so the handling of
            // message 7 can block before the reply is released.
            shadowOf(Looper.getMainLooper()).idle()
            released.countDown()
            waitUntil("the TV has the redirected stream") { service.mMediaControl.mediaInfo.url == host.url("/live.m3u8").toString() }
            assertTrue("the main thread waited on the stream host", answeredAfterRelease.get())
            assertEquals(1, redirectHits.get())
        }
    }
}
