/*
 * Handles the two choices of the disconnected dialog through MainActivity's shared static state.
 * Reconnect stops ConnectionService and relaunches MainActivity. Staying offline first clears the
 * playing, bound-service and current-device state, then stops the service and refreshes the cast
 * button.
 */
package tv.nortavik.cbtv.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import tv.nortavik.cbtv.service.ConnectionService
import tv.nortavik.cbtv.utils.CustomDialogs
import tv.nortavik.cbtv.utils.UtilConstants

class DisconnectedDialogCallback: CustomDialogs.OnDisConnectedDialog {
    /**
     * Neither handler reads or dismisses the dialog argument. Finishing assumes mContext is an
     * Activity, and the cast fails otherwise.
     */
    override fun onReconnect(dialog: Dialog?) {

        val stopIntent = Intent(MainActivity.mContext, ConnectionService::class.java)
        MainActivity.mContext?.stopService(stopIntent)

        val intent = Intent(MainActivity.mContext, MainActivity::class.java)
        MainActivity.mContext?.startActivity(intent)
        (MainActivity.mContext as Activity).finish()
    }

    override fun onStayOffline(dialog: Dialog?) {
        MainActivity.isPlaying = false
        MainActivity.mService = null
        MainActivity.mBound = false
        UtilConstants.mCurrentDevice = null
        val stopIntent = Intent(MainActivity.mContext, ConnectionService::class.java)
        MainActivity.mContext?.stopService(stopIntent)
        MainActivity.castButtonToggle()
    }

}
