/*
 * Checks the app's start through the splash screen against a test backend: one path where the
 * config loads and Home opens with the guest's menu, and three where the splash shows an error
 * dialog and opens nothing. setUp starts the backend before each test. Each test builds
 * SplashActivity with Robolectric, then follows the intent the splash started or reads the latest
 * dialog. splashWithError sets AppConstants.backendUrl before building the splash, so the splash's
 * request goes to the chosen address.
 */
package com.torrotia.book.home

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.auth.shownMessage
import com.torrotia.book.base.api.AppConstants
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.screenshot
import com.torrotia.book.startBackend
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() = startBackend()

    /** The launcher's start: the config from the backend, then Home with its buttons and the guest's menu. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLauncherLoadsTheConfigAndOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val home = open(nextStarted(splash), HomeActivity::class.java)
        assertTrue(splash.isFinishing)

        for (button in listOf(R.id.main_screen_flights_button, R.id.main_screen_hotels_button, R.id.main_screen_cars_button)) {
            assertEquals(View.VISIBLE, home.findViewById<View>(button).visibility)
        }
        val menu = home.findViewById<RecyclerView>(R.id.home_menu_list)
        waitUntil { menu.adapter!!.itemCount > 0 }
        // A RecyclerView creates child views only when it is laid out. Measuring it and laying it
        // out in a 600 by 2000 box makes all five rows exist as children, so childCount covers the
        // whole menu.
        menu.measure(0, 0); menu.layout(0, 0, 600, 2000)
        val titles = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.home_menu_item_title).text.toString() }
        assertEquals(listOf("Log in", "Settings", "About us", "Rate us", "Send feedback"), titles)
        println("Home screen: " + screenshot(home, "home"))
    }

    /** A backend that answers with an error: the splash shows the message and stays. */
    @Test
    fun anErrorFromTheBackendIsShownOnTheSplash() {
        // The backend has no answer for this path and replies 404, so the splash's message must
        // carry that status.
        val splash = splashWithError("http://localhost:8765/missing/")
        assertTrue(shownMessage().contains("404"))
        assertTrue(!splash.isFinishing)
    }

    /** The splash started against [backendUrl], once it shows an error and has started no screen. */
    private fun splashWithError(backendUrl: String): SplashActivity {
        AppConstants.backendUrl = backendUrl
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        // peekNextStartedActivity returns null only when the splash started nothing, Home
        // included.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        return splash
    }

    /** A connection that drops while the config's answer is read: the splash shows the network error. */
    @Test
    fun aConnectionDroppedInTheAnswerIsShownAsANetworkError() {
        val server = ServerSocket(0)
        // Port 0 lets the OS pick a free port. The thread accepts exactly one connection, the
        // splash's config request, and then closes the server.
        thread {
            server.accept().use { socket ->
                val input = socket.getInputStream()
                val head = StringBuilder()
                // Reads the request head a byte at a time, up to the blank line that ends the HTTP
                // headers.
                while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
                // The header name is matched without regard to case. A request without
                // Content-Length counts as having no body, so nothing is drained.
                val length = Regex("(?i)content-length: *(\\d+)").find(head)?.groupValues?.get(1)?.toInt() ?: 0
                repeat(length) { input.read() }
                // The head promises 1000 bytes, but only the 11 characters of {"status":1 follow.
                // use then closes the socket, so the client reads a cut-off body rather than a
                // complete error answer.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 1000\r\n\r\n{\"status\":1".toByteArray())
            }
            server.close()
        }
        splashWithError("http://localhost:${server.localPort}/")
        assertTrue(shownMessage().contains("NETWORK_ERROR_CODE"))
    }

    /** An error without a code shows the general message, and closing it runs the caller's follow-up. */
    @Test
    fun anErrorWithoutACodeStillRunsTheCallersFollowUp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var followedUp = false
        splash.handleError(null, DialogInterface.OnDismissListener { followedUp = true })
        assertEquals("Something went wrong. Please try again.", shownMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A dialog's dismiss callback is posted to the main looper, so the looper is idled before
        // the flag is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(followedUp)
    }
}
