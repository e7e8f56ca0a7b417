/*
 * Checks the items of Home's drawer by tapping them and reading the intent Home starts: the
 * dialler, the in-app web page, the store and the email chooser. clickMenuItem is a top-level
 * helper that other tests can use. It lays out the drawer's list until a row with the wanted title
 * exists, then clicks that row.
 */
package com.torrotia.book.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Home's drawer: call us, the internal web pages, rate us and the feedback email. */
@RunWith(RobolectricTestRunner::class)
class HomeMenuTest {

    /** Call us lists the config's active numbers; tapping one starts the dialler with it. */
    @Test
    fun callUsListsTheActiveNumbersAndDialsTheOneTapped() {
        val home = startHome()
        home.findViewById<View>(R.id.home_menu_contact_button).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The numbers appear as the dialog's list, so its adapter gives both the row count and the
        // rows themselves.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(2, list.adapter.count)
        // getView builds row 0 directly, without laying out the list.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Saudi Arabia", row.findViewById<TextView>(R.id.call_us_row_name).text.toString())

        // performItemClick goes through the list's item listener, as a real tap would.
        list.performItemClick(row, 0, 0)
        val dial = nextStarted(home)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+966 11 000 0000"), dial.data)
    }

    /** An internal link item opens its page, with {lang} and {os} filled in, under the item's title. */
    @Test
    fun anInternalLinkOpensItsPageWithTheItemsTitle() {
        val home = startHome()
        clickMenuItem(home, "About us")
        val web = open(nextStarted(home), AlsWebActivity::class.java)
        assertEquals("About us", web.supportActionBar!!.title.toString())
        val url = shadowOf(web.findViewById<WebView>(R.id.als_web_view)).lastLoadedUrl
        // The {lang} and {os} placeholders in the configured link have become en and android.
        assertTrue(url, url.endsWith("pages/about?lang=en&os=android"))
        // Fetches the page over HTTP to show that the URL leads to real content, not just a
        // well-formed address.
        assertTrue(URL(url).readText().contains("<h1>About us</h1>"))
    }

    /** Rate us opens the store page; the email item opens an email chooser to the config's address. */
    @Test
    fun rateUsOpensTheStoreAndEmailOpensAChooserToTheSupportAddress() {
        val home = startHome()
        clickMenuItem(home, "Rate us")
        val store = nextStarted(home)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.torrotia.book", store.dataString)

        clickMenuItem(home, "Send feedback")
        val chooser = nextStarted(home)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A chooser wraps the real email intent in EXTRA_INTENT. EXTRA_EMAIL holds an array of
        // addresses, hence the array comparison.
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("support@torrotia.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}

/** Taps the drawer menu's item with [title]. */
fun clickMenuItem(home: HomeActivity, title: String) {
    val menu = home.findViewById<RecyclerView>(R.id.home_menu_list)
    waitUntil {
        // Laying out inside the condition rebuilds the child rows on every check, so items bound
        // after the first try are still seen.
        menu.measure(0, 0); menu.layout(0, 0, 600, 2000)
        (0 until menu.childCount).any { menu.getChildAt(it).findViewById<TextView>(R.id.home_menu_item_title).text.toString() == title }
    }
    (0 until menu.childCount).map { menu.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.home_menu_item_title).text.toString() == title }.performClick()
}
