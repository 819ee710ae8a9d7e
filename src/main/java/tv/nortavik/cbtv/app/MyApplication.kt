/*
 * Application subclass that publishes itself through a companion singleton. At launch it starts
 * App Center analytics and crash reporting and updates the security provider through Google Play
 * services. The companion also holds a lazily created preference manager, and each instance keeps
 * a list of connectable cast devices. Code must not read context before onCreate has set instance.
 */
package tv.nortavik.cbtv.app

import android.app.Application
import android.content.Context
import com.castsdk.device.ConnectableDevice
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import tv.nortavik.cbtv.pref.MyPreferenceManager

class MyApplication : Application() {

    companion object {
        @get:Synchronized
        var instance: MyApplication? = null

        /**
         * Prefers the application context and falls back to the instance itself. It throws if
         * instance is still null.
         */
        val context: Context
            get() {
                return if (instance?.applicationContext == null) {
                    instance!!
                } else {
                    instance!!.applicationContext
                }
            }

        private var pref: MyPreferenceManager? = null

        private const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

        private const val REQUEST_APP_INSTALL_PLAYSTORE = 100

        private val TAG = MyApplication::class.java.simpleName
    }

    var deviceList: ArrayList<ConnectableDevice> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCenter.start(this, "YOUR_APPCENTER_APP_SECRET",
                        Analytics::class.java, Crashes::class.java)

        //initialize ssl
        initializeSSLContext(this)
    }

    fun initializeSSLContext(mContext: Context) {
        try {
            SSLContext.getInstance("TLSv1.2")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        try {
            // Play services failures are only logged, so startup continues with the existing
            // provider.
            ProviderInstaller.installIfNeeded(mContext.applicationContext)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
    }

    /**
     * Created on first access and reused afterwards. It is stored in the companion, so every
     * access shares it.
     */
    val preferenceManager: MyPreferenceManager?
        get() {
            if (pref == null) {
                pref = MyPreferenceManager(this)
            }
            return pref
        }
}
