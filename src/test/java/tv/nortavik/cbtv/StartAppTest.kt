/*
 * Runs the whole start in one test: AppHost first, then the launcher activity found through the
 * package manager rather than by a named class. The hand-off from the splash screen is driven by
 * completing its video by hand, and the test asserts that the next started activity is
 * MainActivity. Then it builds that activity from the same intent and waits for the search to list
 * at least one device.
 */
package tv.nortavik.cbtv

import android.media.MediaPlayer
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.nortavik.cbtv.activities.MainActivity
import tv.nortavik.cbtv.utils.UtilConstants

/**
 * The start (see README): launches the manifest's launcher activity with its Application, plays
 * the splash video to its end, and prints what MainActivity then shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun launcherLeadsToMainActivity() {
        AppHost.start()
        val launch = AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!
        val launcherClass = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        // setup drives the activity through create, start and resume.
        val splash = Robolectric.buildActivity(launcherClass, launch).setup().get()

        val video = splash.findViewById<VideoView>(R.id.videoViewSplash)
        // Robolectric's VideoView plays nothing, so the completion listener is called directly
        // with a new MediaPlayer.
        shadowOf(video).onCompletionListener.onCompletion(MediaPlayer())
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerDevices)
        // Devices arrive from the search service asynchronously, so the main looper is advanced
        // until a row exists.
        AppHost.waitUntil("a device is listed") { rows.childCount > 0 }

        println("MainActivity shows:")
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            val text = { id: Int -> row.findViewById<TextView>(id).text }
            println("  device: ${text(R.id.device_name)} at ${text(R.id.deviceIP)}, ${text(R.id.txtIndicator)}")
        }
        // Reads the shared current device. It is null here, because AppHost.start cleared it and
        // nothing was picked.
        val connected = UtilConstants.mCurrentDevice?.isConnected == true
        println("  cast button: ${if (connected) "connected" else "no device connected"}")
    }
}
