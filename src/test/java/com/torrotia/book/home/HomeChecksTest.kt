/*
 * Drives Home against config answers that serveAppInfo sets for each test: a newer version with a
 * forced update, and a hard cutoff. Each test sets the answer before startHome, waits for Home to
 * react, and then checks the dialog or the panel. tearDown clears the answer after every test, so
 * neither state carries into the next test.
 */
package com.torrotia.book.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torrotia.book.R
import com.torrotia.book.nextStarted
import com.torrotia.book.serveAppInfo
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home's checks from the config the backend serves: forced update and hard cutoff. */
@RunWith(RobolectricTestRunner::class)
class HomeChecksTest {

    @After
    fun tearDown() = serveAppInfo(null)

    /** A newer version with force_update: a dialog that can't be dismissed; Update opens the store page. */
    @Test
    fun aForcedUpdateShowsTheUpdateDialogWhoseButtonOpensTheStore() {
        // The expected dialog text below is the message for the key force_update_message named
        // here.
        serveAppInfo("""{"latest_version": {"version_name": "5.2.0", "force_update": true, "notify_user": true,
            "update_message_resource_key": "force_update_message"}}""")
        val home = startHome()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("A new version of the app is available. Please update to continue.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog is not cancelable, so back presses and taps outside it cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val store = nextStarted(home)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("details?id=com.torrotia.book"))
        // Update opens the store page, but the dialog stays up, so Home cannot be reached without
        // updating.
        assertTrue(dialog.isShowing)
    }

    /** hard_cutoff: the cutoff panel shows and the search buttons are hidden. */
    @Test
    fun aHardCutoffShowsThePanelAndHidesTheSearchButtons() {
        serveAppInfo("""{"hard_cutoff": true}""")
        val home = startHome()
        // The panel shows only after the config has been read, so the test waits for it instead of
        // checking at once.
        waitUntil { home.findViewById<View>(R.id.hardCutoffHolder).visibility == View.VISIBLE }
        assertTrue(home.findViewById<View>(R.id.main_screen_buttons_holder).visibility != View.VISIBLE)
        assertEquals("Download the new app", home.findViewById<TextView>(R.id.hardCutoffDownloadButton).text.toString())
    }
}
