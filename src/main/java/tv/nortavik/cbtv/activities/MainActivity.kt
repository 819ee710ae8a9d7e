/*
 * Binds two services and drives casting through them. The search service is started and bound in
 * onCreate and passes each device it finds to the list adapter. The connection service is started
 * and bound only after a device is picked; onServiceConnected gives it the device, that device's
 * media player and mMessenger, then sends the cast. Buttons become numbered messages to the
 * service's messenger, and its numbered replies arrive on ReplyHandler on the main thread, where
 * they set isPlaying, the status text and the seek bar. The companion's statics let other code
 * reach the live activity and the bound service.
 */
package tv.nortavik.cbtv.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.preference.PreferenceManager
import android.provider.Settings
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.castsdk.device.ConnectableDevice
import com.castsdk.discovery.DiscoveryManager
import com.castsdk.discovery.DiscoveryManagerListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.nortavik.cbtv.API.API
import tv.nortavik.cbtv.R
import tv.nortavik.cbtv.adapter.DeviceAdapter
import tv.nortavik.cbtv.app.MyApplication
import tv.nortavik.cbtv.modelclass.ModelLiveTv
import tv.nortavik.cbtv.pref.Prefs
import tv.nortavik.cbtv.service.CastDeviceSearchServices
import tv.nortavik.cbtv.service.ConnectionService
import tv.nortavik.cbtv.utils.CustomDialogs
import tv.nortavik.cbtv.utils.UtilConstants
import tv.nortavik.cbtv.utils.UtilMethods

/**
 * Lists the cast devices that the search finds, connects the picked one through
 * ConnectionService, casts the live TV stream named by the remote config, and drives playback.
 * The service answers on mMessenger with the codes that ConnectionService documents.
 */
class MainActivity : AppCompatActivity(), DeviceAdapter.OnDeviceClicked {

    companion object {
        private const val TAG = "MainActivity"

        /**
         * Set in onCreate. The companion helpers do nothing while it holds no MainActivity.
         */
        var mContext: Context? = null
        /**
         * Changed only by replies 1, 2 and 3 and by stopConnectionService. The play/pause button
         * reads it to choose between code 1 and code 2.
         */
        var isPlaying = false
        var mService: ConnectionService? = null
        /**
         * True from onServiceConnected until unbinding. Unbinding a connection that is not bound
         * throws, so each unbindService call checks this flag first.
         */
        var mBound = false

        /** Shows on the cast button, and in the rows, whether the current device is connected. */
        fun castButtonToggle() {
            val activity = mContext as? MainActivity ?: return
            val connected = UtilConstants.mCurrentDevice?.isConnected == true
            val color = if (connected) R.color.color_connected else R.color.color_not_connected
            activity.btnCast.setBackgroundColor(ContextCompat.getColor(activity, color))
            // Rebinds every row so that each one shows the connected state of its own device.
            activity.adapter.notifyDataSetChanged()
        }

        fun onServiceStart() {
            (mContext as? MainActivity)?.startConnectionService()
        }

        fun onServiceStop() {
            (mContext as? MainActivity)?.stopConnectionService()
        }
    }

    private lateinit var adapter: DeviceAdapter
    private lateinit var btnCast: Button
    private lateinit var btnPlayPause: Button
    private lateinit var txtStatus: TextView
    private lateinit var seekBar: SeekBar
    private val mMessenger = Messenger(ReplyHandler())
    private val wifiStateReceiver = WifiStateReceiver()
    private var searchService: CastDeviceSearchServices? = null

    private val discoveryListener = object : DiscoveryManagerListener {
        override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) {
            val deviceList = MyApplication.instance!!.deviceList
            // The search can report the same device more than once, so contains keeps a single
            // entry. The adapter then receives the whole list.
            if (!deviceList.contains(device)) {
                deviceList.add(device)
            }
            adapter.updateDeviceList(deviceList)
        }
    }

    private val searchConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Listening and searching can start only here, because the service object exists only
            // after binding.
            searchService = (binder as CastDeviceSearchServices.LocalBinder).service
            searchService?.setCastDeviceSearchListener(discoveryListener)
            searchService?.onStartSearch()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            searchService = null
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            mService = (binder as ConnectionService.LocalBinder).service
            mBound = true
            // The cast is sent from here on the first bind, because the service's messenger is not
            // reachable before this point.
            handDeviceToService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mService = null
            mBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mContext = this

        adapter = DeviceAdapter(this, MyApplication.instance!!.deviceList, UtilConstants.ACTIVITY_DEVICE_LIST)
        adapter.setOnDeviceRouteClickListener(this)
        val recyclerDevices = findViewById<RecyclerView>(R.id.recyclerDevices)
        recyclerDevices.layoutManager = LinearLayoutManager(this)
        recyclerDevices.adapter = adapter

        btnCast = findViewById(R.id.btnCast)
        btnPlayPause = findViewById(R.id.btnPlayPause)
        txtStatus = findViewById(R.id.txtStatus)
        seekBar = findViewById(R.id.seekBar)
        btnCast.setOnClickListener { onCastClick() }
        // Sends 1 while paused and 2 while playing. isPlaying changes only when the service
        // replies, so two quick clicks send the same code twice.
        btnPlayPause.setOnClickListener { sendToService(if (isPlaying) 2 else 1) }
        findViewById<Button>(R.id.btnStop).setOnClickListener { sendToService(3) }
        findViewById<Button>(R.id.btnRewind).setOnClickListener { sendToService(5) }
        findViewById<Button>(R.id.btnForward).setOnClickListener { sendToService(4) }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Sends one message when the thumb is released, not one per drag step. For example,
            // releasing at 120 sends code 15 with "model" = 120, in the units of the max that
            // reply 16 set.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                sendToService(15, Bundle().apply { putInt("model", seekBar.progress) })
            }
        })
        // Shows the state kept in the statics, which may still describe a device picked before
        // this instance was created.
        castButtonToggle()
        showPlayState()

        val searchIntent = Intent(this, CastDeviceSearchServices::class.java)
        // The service is started as well as bound, so it stays alive after unbinding until it is
        // stopped.
        startService(searchIntent)
        bindService(searchIntent, searchConnection, Context.BIND_AUTO_CREATE)
        registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        UtilMethods.scheduleJob(this)
        fetchLiveTvConfig()
    }

    override fun onDestroy() {
        // Search is stopped and torn down while the service is still reachable, before unbinding
        // drops it.
        searchService?.onStopSearch()
        searchService?.onDestroySearch()
        unbindService(searchConnection)
        if (mBound) {
            unbindService(connection)
        }
        unregisterReceiver(wifiStateReceiver)
        // On recreation a newer instance may already have set mContext, so only this instance's
        // own reference is cleared.
        if (mContext === this) {
            mContext = null
        }
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        CustomDialogs(this).onExitClick(this, object : CustomDialogs.OnExitDialog {
            override fun onExit(dialog: Dialog?) {
                finish()
            }

            override fun onCancel(dialog: Dialog?) {}
        })
    }

    override fun onClick(device: ConnectableDevice, position: Int) {
        // The device becomes current before the service starts, because startConnectionService and
        // handDeviceToService both read mCurrentDevice.
        device.connect()
        UtilConstants.mCurrentDevice = device
        castButtonToggle()
        onServiceStart()
    }

    private fun startConnectionService() {
        // With no picked device there is nothing to hand over, so the service is neither started
        // nor bound.
        if (UtilConstants.mCurrentDevice == null) {
            return
        }
        if (mBound) {
            // Already bound: onServiceConnected will not come again.
            handDeviceToService()
            return
        }
        val intent = Intent(this, ConnectionService::class.java)
        // Starting before binding keeps the service running after unbindService, which is why
        // stopService follows the unbind below.
        startService(intent)
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    private fun stopConnectionService() {
        if (mBound) {
            unbindService(connection)
        }
        stopService(Intent(this, ConnectionService::class.java))
        // Cleared here directly, because an explicit unbind does not call onServiceDisconnected.
        mService = null
        mBound = false
        isPlaying = false
        showPlayState()
        castButtonToggle()
        // The Wi-Fi dialog opens on every stop. Its settings choice opens the system Wi-Fi screen.
        CustomDialogs(this).onWifiDisConnectedDialog(this, object : CustomDialogs.OnWifiDisConnectedDialog {
            override fun onSkip(dialog: Dialog?) {}

            override fun onGotoSettings(dialog: Dialog?) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        })
    }

    private fun handDeviceToService() {
        val device = UtilConstants.mCurrentDevice ?: return
        // Does nothing while mService is null. The cast is still attempted, and sendToService
        // drops it in that case.
        mService?.setConnectableDevice(device, device.mediaPlayer, mMessenger)
        castLiveTv()
    }

    private fun onCastClick() {
        // If a device is connected, the stream is cast again. Otherwise a dialog offers to restart
        // the search.
        if (UtilConstants.mCurrentDevice?.isConnected == true) {
            castLiveTv()
            return
        }
        CustomDialogs(this).showDeviceNotConnectedAlert(this,
            getString(R.string.str_device_status_not_connected),
            object : CustomDialogs.OpenBottomSheetListener {
                override fun onDeviceSheet(dialog: Dialog?) {
                    // Stopping before starting makes the search begin again, so devices added
                    // since the last search are found.
                    searchService?.onStopSearch()
                    searchService?.onStartSearch()
                }

                override fun onCancel(dialog: Dialog?) {}
            })
    }

    private fun castLiveTv() {
        // This is null until fetchLiveTvConfig has saved a config, or when the saved config lacks
        // the field.
        val url = MyApplication.instance?.preferenceManager?.responseFromPref?.livetvProd
        if (url == null) {
            UtilMethods.showSnackBar(this, getString(R.string.str_error_unknown))
            return
        }
        // Code 7 carries the stream URL under "model", the same key that seek code 15 uses for its
        // position.
        sendToService(7, Bundle().apply { putString("model", url) })
    }

    /** Fetches the live TV config from the base URL that the settings name and saves it. */
    private fun fetchLiveTvConfig() {
        // Falls back to API.BASE_URL when the setting is absent. Tests point this setting at a
        // local host.
        val baseUrl = PreferenceManager.getDefaultSharedPreferences(this)
            .getString(Prefs.KEY_API_BASE_URL, API.BASE_URL)!!
        val api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API::class.java)
        api.response.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                val body = response.body()
                // Retrofit returns no body for a non-2xx response, so only the HTTP code is logged
                // and the previous config stays.
                if (body == null) {
                    UtilMethods.LogMethod(TAG, "config: HTTP " + response.code())
                    return
                }
                val config = Gson().fromJson(body, ModelLiveTv::class.java)
                // Only saves the config and starts no cast. castLiveTv reads it when a device is
                // handed over or the cast button is pressed.
                MyApplication.instance?.preferenceManager?.setResponseInPref(config)
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                UtilMethods.LogMethod(TAG, "config: $t")
            }
        })
    }

    private fun sendToService(what: Int, data: Bundle? = null) {
        // The message has no target handler, because the service's Messenger delivers it to its
        // own handler.
        val msg = Message.obtain(null, what)
        if (data != null) {
            msg.data = data
        }
        try {
            // With no bound service nothing is sent and nothing is reported.
            mService?.messenger?.send(msg)
        } catch (e: RemoteException) {
            UtilMethods.LogMethod(TAG, "sendToService: $e")
        }
    }

    private fun showPlayState() {
        btnPlayPause.setText(if (isPlaying) R.string.str_pause else R.string.str_play)
    }

    private inner class ReplyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Read once for every code. It is null for replies that carry nothing.
            val extra = msg.data.getSerializable("extra")
            when (msg.what) {
                // For example, reply 2 sets isPlaying to false, so the button shows Play and the
                // status shows Paused.
                1, 2 -> {
                    isPlaying = msg.what == 1
                    showPlayState()
                    txtStatus.setText(if (isPlaying) R.string.str_playing else R.string.str_paused)
                }
                3 -> {
                    isPlaying = false
                    showPlayState()
                    txtStatus.setText(R.string.str_stopped)
                }
                // Codes 16 and 17 carry an Int: 16 sets the seek bar's range and 17 sets its
                // position.
                16 -> seekBar.max = extra as Int
                17 -> seekBar.progress = extra as Int
                13 -> txtStatus.setText(R.string.str_buffering)
                // Code 6 shows the text it carries, or the unknown-error text when it carries
                // none.
                6 -> UtilMethods.showSnackBar(this@MainActivity, extra?.toString() ?: getString(R.string.str_error_unknown))
                8 -> CustomDialogs(this@MainActivity).onChannelNotAvailableDialog(this@MainActivity)
                // Code 18 opens the disconnected dialog. Codes not listed here are ignored.
                18 -> CustomDialogs(this@MainActivity).onDisConnectedDialog(this@MainActivity, DisconnectedDialogCallback())
            }
        }
    }
}
