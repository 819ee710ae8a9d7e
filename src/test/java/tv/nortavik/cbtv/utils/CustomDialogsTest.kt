/*
 * Clears the static CustomDialogs.dialog, asks for the reward dialog with null arguments, and
 * expects dialog to stay null, so no dialog is built without a context.
 */
package tv.nortavik.cbtv.utils

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.nortavik.cbtv.AppHost

@RunWith(RobolectricTestRunner::class)
class CustomDialogsTest {

    @Test
    fun theRewardDialogWithNoContextShowsNothing() {
        CustomDialogs.dialog = null
        CustomDialogs(AppHost.app).onRewardAdsDialog(null, null)
        assertNull(CustomDialogs.dialog)
    }
}
