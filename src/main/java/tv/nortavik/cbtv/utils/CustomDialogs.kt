/*
 * Builds and shows full-screen modal dialogs (device disconnected, Wi-Fi lost, channel not
 * available, exit confirmation, reward-ad prompt, device not connected) and computes an adaptive
 * banner ad size. Every show method first dismisses whatever dialog the shared companion field
 * holds, then stores its new dialog there, so only one tracked dialog is open at a time across all
 * instances. Inside each dialog, touch listeners move the selected state between buttons, and
 * click listeners dismiss the dialog before calling the matching callback of a listener interface.
 * onDialogDismiss closes whichever dialog is currently tracked.
 */
package tv.nortavik.cbtv.utils

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.gms.ads.AdSize
import java.io.UnsupportedEncodingException
import tv.nortavik.cbtv.R

class CustomDialogs(var mContext: Context) {
    private var rating: Bundle? = null


    interface SortByListener {
        fun onByDateSelected(dialog: Dialog?)
        fun onByNameSelected(dialog: Dialog?)
        fun onByDateDESCSelected(dialog: Dialog?)
    }

    /**
     * With a null context the shared field becomes null and every later safe call is skipped, so
     * nothing is shown. Any previously showing dialog has still been dismissed by then. The Yes
     * button starts out selected.
     */
    fun onDisConnectedDialog(mContext: Context?, onDisConnectedDialog: OnDisConnectedDialog?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = if (mContext == null) null else Dialog(mContext, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_device_disconnected)
        dialog?.setCancelable(false)
        val btnYes = dialog?.findViewById<FrameLayout>(R.id.btnYes)
        val btnNo = dialog?.findViewById<FrameLayout>(R.id.btnNo)
        btnYes?.isSelected = true
        btnNo?.isSelected = false
        // The touched button is the selected one. Returning false lets the touch fall through, so
        // the click listener still runs.
        btnYes?.setOnTouchListener { v: View?, event: MotionEvent? ->
            btnYes?.isSelected = true
            btnNo?.isSelected = false
            false
        }
        btnNo?.setOnTouchListener { v: View?, event: MotionEvent? ->
            btnYes?.isSelected = false
            btnNo?.isSelected = true
            false
        }
        // Dismissal happens before the callback, so the listener receives an already dismissed
        // dialog. The argument is read from the shared field at click time.
        btnNo?.setOnClickListener { _: View? ->
            dialog?.dismiss()
            onDisConnectedDialog?.onStayOffline(dialog)
        }
        btnYes?.setOnClickListener { _: View? ->
            dialog?.dismiss()
            if (onDisConnectedDialog != null) {
                // Only the UnsupportedEncodingException that onReconnect declares is caught and
                // printed; any other exception from the callback propagates out of the click
                // handler.
                try {
                    onDisConnectedDialog.onReconnect(dialog)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.show()
    }

    /**
     * Returns the shown dialog so callers can hold on to it. Go to Settings starts selected. Both
     * buttons stop the Lottie animation if it is still running before dismissing. Cancel calls no
     * listener method, and only Go to Settings reaches the callback.
     */
    fun onWifiDisConnectedDialog(
        context: Context,
        onDisConnectedDialog: OnWifiDisConnectedDialog?,
    ): Dialog? {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(mContext, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_device_wifidisconnected)
        dialog?.setCancelable(false)
        val animationView = dialog?.findViewById<LottieAnimationView>(R.id.animationView)
        animationView?.addAnimatorUpdateListener { valueAnimator: ValueAnimator? -> }
        animationView?.playAnimation()
        // These views are used without null checks, so the layout must contain both ids or the
        // selection calls below throw.
        val btnCancel = dialog!!.findViewById<FrameLayout>(R.id.btnCancel)
        val gotoSettingsText = dialog!!.findViewById<FrameLayout>(R.id.dialogTextGoToSettings)
        btnCancel.isSelected = false
        gotoSettingsText.isSelected = true
        btnCancel.setOnTouchListener { v: View?, event: MotionEvent? ->
            btnCancel.isSelected = true
            gotoSettingsText.isSelected = false
            false
        }
        gotoSettingsText.setOnTouchListener { v: View?, event: MotionEvent? ->
            btnCancel.isSelected = false
            gotoSettingsText.isSelected = true
            false
        }
        btnCancel.setOnClickListener { _: View? ->
            btnCancel.isSelected = true
            gotoSettingsText.isSelected = false
            if (animationView != null && animationView.isAnimating) animationView.cancelAnimation()
            dialog?.dismiss()
        }
        gotoSettingsText.setOnClickListener { _: View? ->
            btnCancel.isSelected = false
            gotoSettingsText.isSelected = true
            if (animationView != null && animationView.isAnimating) animationView.cancelAnimation()
            dialog?.dismiss()
            onDisConnectedDialog?.onGotoSettings(dialog)
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.show()
        return dialog
    }

    /**
     * Has a single button, so it stays selected. Its touch listener only reasserts that, and its
     * click listener stops the animation and dismisses without notifying anyone.
     */
    fun onChannelNotAvailableDialog(context: Context): Dialog? {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(context, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_app_not_installed)
        dialog?.setCancelable(false)
        val animationView = dialog?.findViewById<LottieAnimationView>(R.id.animationView)
        animationView?.addAnimatorUpdateListener { valueAnimator: ValueAnimator? -> }
        animationView?.playAnimation()
        val btnCancel = dialog!!.findViewById<FrameLayout>(R.id.btnCancel)
        btnCancel.isSelected = true
        btnCancel.setOnTouchListener { v: View?, event: MotionEvent? ->
            btnCancel.isSelected = true
            false
        }
        btnCancel.setOnClickListener { _: View? ->
            btnCancel.isSelected = true
            if (animationView != null && animationView.isAnimating) animationView.cancelAnimation()
            dialog?.dismiss()
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.show()
        return dialog
    }

    /**
     * Unlike the disconnect dialogs, this one takes a non-null context, so a dialog is always
     * created. Yes starts selected and calls onExit, while No calls onCancel, each after
     * dismissal.
     */
    fun onExitClick(mContext: Context, onExitDialog: OnExitDialog?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(mContext, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_exit)
        dialog?.setCancelable(false)
        val yesText = dialog!!.findViewById<FrameLayout>(R.id.dialogYes)
        val noText = dialog!!.findViewById<FrameLayout>(R.id.dialogNo)
        yesText.isSelected = true
        noText.isSelected = false
        yesText.setOnTouchListener { v: View?, event: MotionEvent? ->
            yesText.isSelected = true
            noText.isSelected = false
            false
        }
        noText.setOnTouchListener { v: View?, event: MotionEvent? ->
            yesText.isSelected = false
            noText.isSelected = true
            false
        }
        yesText.setOnClickListener { _: View? ->
            yesText.isSelected = true
            noText.isSelected = false
            dialog?.dismiss()
            onExitDialog?.onExit(dialog)
        }
        noText.setOnClickListener { _: View? ->
            yesText.isSelected = false
            noText.isSelected = true
            dialog?.dismiss()
            onExitDialog?.onCancel(dialog)
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.show()
    }


    /**
     * A null context shows nothing, as in onDisConnectedDialog. The watch button dismisses the
     * dialog and calls onWatchNow. The close text only dismisses and reports nothing to the
     * listener.
     */
    fun onRewardAdsDialog(mContext: Context?, onRewardWatchListener: OnRewardWatchListener?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = if (mContext == null) null else Dialog(mContext, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_rewards)
        dialog?.setCancelable(false)
        val textWatchBtn = dialog?.findViewById<FrameLayout>(R.id.dialogWatchNowBtn)
        val txtCloseDialog = dialog?.findViewById<TextView>(R.id.txtCloseDialog)
        // The close button only appears after a short delay
        txtCloseDialog?.visibility = View.GONE
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, normally the main thread. The runnable still fires after 500 ms if the dialog
        // was dismissed sooner.
        Handler().postDelayed({ txtCloseDialog?.visibility = View.VISIBLE }, 500)
        textWatchBtn?.isSelected = true

        txtCloseDialog?.setOnClickListener { v: View? ->
            dialog?.dismiss()
        }

        textWatchBtn?.setOnClickListener { v ->
            dialog?.dismiss()
            onRewardWatchListener?.onWatchNow(dialog)
        }

        // Only this dialog wraps its height; the others fill the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.show()
    }

    interface OnExitDialog {
        fun onExit(dialog: Dialog?)
        fun onCancel(dialog: Dialog?)
    }

    interface OnWifiDisConnectedDialog {
        fun onSkip(dialog: Dialog?)
        fun onGotoSettings(dialog: Dialog?)
    }

    interface OnDisConnectedDialog {
        @Throws(UnsupportedEncodingException::class)
        fun onReconnect(dialog: Dialog?)

        fun onStayOffline(dialog: Dialog?)
    }

    interface OnRewardWatchListener {
        fun onWatchNow(dialog: Dialog?)
    }

    interface OpenBottomSheetListener {
        fun onDeviceSheet(dialog: Dialog?)
        fun onCancel(dialog: Dialog?)
    }


    companion object {
        /**
         * Static, so it is shared by every CustomDialogs instance. A dialog opened through one
         * instance is dismissed when another instance shows a dialog or calls onDialogDismiss.
         */
        var dialog: Dialog? = null
        /**
         * Converts the display width from pixels to density-independent pixels and asks for an
         * anchored adaptive banner of that width in the current orientation. For example, 1920 px
         * at density 2.0 gives 960, and 1080 px at 2.625 gives 411.43, truncated to 411. The
         * context must be an AppCompatActivity, because it is cast to reach the window manager.
         */
        fun getAdSize(context: Context): AdSize {
            val display = (context as AppCompatActivity).windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        }
    }

    /**
     * Shows msg as the dialog text and adds a bounce press animation to both buttons. Search
     * Device starts selected. The listener is required here, and each click dismisses first, then
     * calls onCancel or onDeviceSheet inside a catch-all.
     */
    fun showDeviceNotConnectedAlert(
        context: Context,
        msg: String,
        openBottomSheetListener: OpenBottomSheetListener,
    ) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(context, R.style.ThemeDialog)
        dialog?.setContentView(R.layout.device_connection_dialog)
        dialog?.setCancelable(false)
        val textMessage = dialog?.findViewById<TextView>(R.id.txtMessage)
        val btnCancel = dialog?.findViewById<FrameLayout>(R.id.btnCancel)
        val btnSearchDevice = dialog?.findViewById<FrameLayout>(R.id.btnSearchDevice)
        textMessage?.text = msg
        BounceView.addAnimTo(btnCancel)
        BounceView.addAnimTo(btnSearchDevice)
        btnCancel?.isSelected = false
        btnSearchDevice?.isSelected = true
        btnCancel?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnSearchDevice?.isSelected = false
            btnCancel?.isSelected = true
            false
        }
        btnSearchDevice?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnCancel?.isSelected = false
            btnSearchDevice?.isSelected = true
            false
        }
        btnCancel?.setOnClickListener {
            btnSearchDevice?.isSelected = false
            btnCancel?.isSelected = true
            dialog?.dismiss()
            try {
                openBottomSheetListener.onCancel(dialog)
            } catch (e: Throwable) {
                // failures in the listener are ignored
            }
        }
        btnSearchDevice?.setOnClickListener {
            btnCancel?.isSelected = false
            btnSearchDevice?.isSelected = true
            dialog?.dismiss()
            try {
                openBottomSheetListener.onDeviceSheet(dialog)
            } catch (e: Throwable) {
                // failures in the listener are ignored
            }
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.show()
    }

    /**
     * Dismisses the tracked dialog whether or not it is showing. The field is left set, so later
     * show calls still find and dismiss that same object.
     */
    fun onDialogDismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }
}
