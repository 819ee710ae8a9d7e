package tv.nortavik.cbtv

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pastehost.PasteHost
import tv.nortavik.cbtv.activities.MainActivity
import tv.nortavik.cbtv.pref.Prefs
import tv.nortavik.cbtv.service.CastDeviceSearchServices
import tv.nortavik.cbtv.service.ConnectionService
import tv.nortavik.cbtv.utils.CustomDialogs
import tv.nortavik.cbtv.utils.UtilConstants

/**
 * The host's part that Android does on a phone and Robolectric leaves out: the stubs' paste host
 * on loopback with the base-URL setting pointed at it, and the app's services created, started
 * and bound the way the system would. Tests and the start runner begin here.
 */
object AppHost {
    private var pasteHost: PasteHost? = null
    lateinit var connectionService: ConnectionService

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start() {
        if (pasteHost == null) {
            pasteHost = PasteHost(File("stubs/pastehost/files")).apply { start() }
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(Prefs.KEY_API_BASE_URL, pasteHost!!.baseUrl).commit()
        // What a previous run in this JVM left in the app's shared state.
        UtilConstants.mCurrentDevice = null
        CustomDialogs.dialog = null
        MainActivity.mContext = null
        MainActivity.isPlaying = false
        MainActivity.mService = null
        MainActivity.mBound = false

        val search = Robolectric.buildService(CastDeviceSearchServices::class.java, Intent())
            .create().startCommand(0, 1).get()
        connectionService = Robolectric.buildService(ConnectionService::class.java).create().get()
        bind(search)
        bind(connectionService)
    }

    private fun bind(service: Service) {
        val intent = Intent(app, service.javaClass)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    /** Runs the main thread, 20 ms at a time, until the condition holds. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting until $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
