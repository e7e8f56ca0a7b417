/*
 * Exercises Settings as reached from Home's drawer: the currency and language choices, the push
 * notification toggle and the travellers list. rows lays out a list by its id, openSettings opens
 * the screen from the drawer, and openRow and settingValue first wait for Settings' four rows.
 * openTravellersLoggedIn logs in with logIn and waits until three travellers show. Each choice is
 * checked in SessionState or NotificationSettings, and also after Home is started again, to show
 * that the choice persists.
 */
package com.torrotia.book.settings

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.torrotia.book.R
import com.torrotia.book.auth.clickMenu
import com.torrotia.book.auth.logIn
import com.torrotia.book.auth.menuTitles
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.home.HomeActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.passengers.result.PassengersActivity
import com.torrotia.book.passengers.result.PassengersViewModel
import com.torrotia.book.startHome
import com.torrotia.book.utils.NotificationSettings
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rows of a list, laid out. */
fun rows(activity: Activity, list: Int): List<View> {
    val rv = activity.findViewById<RecyclerView>(list)
    // measure(0, 0) is an unspecified spec; laying the list out at 800 by 3000 attaches its rows
    // so that childCount counts them.
    rv.measure(0, 0); rv.layout(0, 0, 800, 3000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/** Opens Settings from Home's drawer. */
fun openSettings(home: HomeActivity): SettingsActivity {
    clickMenu(home, "Settings")
    return open(nextStarted(home), SettingsActivity::class.java)
}

/** Taps Settings' row [index] (0 currency, 1 language, 2 travellers, 3 push notifications). */
fun openRow(settings: SettingsActivity, index: Int): android.content.Intent {
    // The rows are filled in after the screen opens, so the code waits for all four before
    // indexing them.
    waitUntil { rows(settings, R.id.settingsRecyclerView).size == 4 }
    rows(settings, R.id.settingsRecyclerView)[index].performClick()
    return nextStarted(settings)
}

fun settingValue(settings: SettingsActivity, index: Int): String {
    waitUntil { rows(settings, R.id.settingsRecyclerView).size == 4 }
    return rows(settings, R.id.settingsRecyclerView)[index].findViewById<TextView>(R.id.itemValue).text.toString()
}

/** Logged in as Sara: Settings' travellers list, once its three rows show. */
fun openTravellersLoggedIn(): PassengersActivity {
    val home = startHome()
    logIn(home)
    // Row 2 is travellers, and the tap opens PassengersActivity.
    val travellers = open(openRow(openSettings(home), 2), PassengersActivity::class.java)
    // rvTravelers is missing until the list shows. The null check comes first because rows would
    // throw on a missing list.
    waitUntil { travellers.findViewById<View>(R.id.rvTravelers) != null && rows(travellers, R.id.rvTravelers).size == 3 }
    return travellers
}

/**
 * Each test starts Home afresh; state that persists, such as the currency, language and login,
 * carries across those starts.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** The active currencies with the current one marked; the chosen one is kept and shown in Settings after a restart. */
    @Test
    fun aChosenCurrencyIsKept() {
        val settings = openSettings(startHome())
        val currency = open(openRow(settings, 0), CurrencyActivity::class.java)
        val radios = rows(currency, R.id.currencyRecyclerView).map { it.findViewById<RadioButton>(R.id.settings_radio_button) }
        assertEquals(5, radios.size)
        // Five active currencies are listed, and only the first, the current one, is checked.
        assertEquals(listOf(true, false, false, false, false), radios.map { it.isChecked })
        // If no radio button names USD, the index is −1 and the row lookup below throws.
        val usd = radios.indexOfFirst { it.text.contains("USD") || it.text.contains("US") }
        rows(currency, R.id.currencyRecyclerView)[usd].performClick()
        // Choosing a currency closes the list at once.
        assertTrue(currency.isFinishing)
        assertEquals("USD", SessionState.currencyCode)
        val again = openSettings(startHome())
        // After Home is started again, Settings' currency value begins with the USD code in
        // brackets.
        assertTrue(settingValue(again, 0), settingValue(again, 0).startsWith("(USD)"))
    }

    /** Arabic chosen: Home restarts with the config's Arabic texts, and the choice survives a restart. */
    @Test
    fun arabicRestartsHomeInArabic() {
        val settings = openSettings(startHome())
        val lang = open(openRow(settings, 1), LangActivity::class.java)
        val radios = rows(lang, R.id.langRecyclerView).map { it.findViewById<RadioButton>(R.id.settings_radio_button) }
        // English is listed first and Arabic second, with the app's own strings as labels.
        assertEquals(listOf(lang.getString(R.string.language_english), lang.getString(R.string.language_arabic)), radios.map { it.text.toString() })
        rows(lang, R.id.langRecyclerView)[1].performClick()
        // Choosing Arabic starts Home again.
        val home = open(nextStarted(lang), HomeActivity::class.java)
        // The drawer's menu titles switch to their Arabic versions; a second start of Home shows
        // the same, so the choice was stored.
        waitUntil { "تسجيل الدخول" in menuTitles(home) }
        val again = startHome()
        waitUntil { "الإعدادات" in menuTitles(again) }
    }

    /** The push notifications row is a ticked box; a tap clears it, a second tap ticks it again. */
    @Test
    fun thePushNotificationsRowToggles() {
        val settings = openSettings(startHome())
        waitUntil { rows(settings, R.id.settingsRecyclerView).size == 4 }
        // The row is looked up again on each call, so that after a tap the check box is read from
        // the row as it is now laid out.
        fun row() = rows(settings, R.id.settingsRecyclerView)[3]
        assertEquals("Push notifications", row().findViewById<TextView>(R.id.itemTitle).text.toString())
        assertTrue(row().findViewById<CheckBox>(R.id.itemCheckBox).isChecked)
        row().performClick()
        assertFalse(row().findViewById<CheckBox>(R.id.itemCheckBox).isChecked)
        // Clearing the box also turns off NotificationSettings.pushEnabled, so the setting and the
        // box stay in step.
        assertFalse(NotificationSettings.pushEnabled)
        row().performClick()
        assertTrue(row().findViewById<CheckBox>(R.id.itemCheckBox).isChecked)
        assertTrue(NotificationSettings.pushEnabled)
    }

    /** Logged in: the travellers list marks the user's own traveller as her profile, and her co-travellers not. */
    @Test
    fun theUsersOwnTravellerIsMarked() {
        val travellers = openTravellersLoggedIn()
        // Maps each traveller's name to whether that row's profile label is visible.
        val marked = rows(travellers, R.id.rvTravelers).associate {
            it.findViewById<TextView>(R.id.tvTravelerName).text.toString() to (it.findViewById<View>(R.id.tvTravelerIsProfile).visibility == View.VISIBLE)
        }
        assertEquals(mapOf("Sara Haddad" to true, "Omar Haddad" to false, "Lina Haddad" to false), marked)
    }

    /** A co-traveller's form shows his birth and passport expiry dates; the list behind the form observes nothing until it shows again. */
    @Test
    fun aCoTravellersFormShowsHisDates() {
        val travellers = openTravellersLoggedIn()
        rows(travellers, R.id.rvTravelers).first { it.findViewById<TextView>(R.id.tvTravelerName).text.toString() == "Omar Haddad" }.performClick()
        // book_button appears only once the traveller form has replaced the list.
        waitUntil { travellers.findViewById<View>(R.id.book_button) != null }
        assertEquals("14 March 1985", travellers.findViewById<TextInputLayout>(R.id.edBirthDate).editText!!.text.toString())
        assertEquals("31 December 2030", travellers.findViewById<TextInputLayout>(R.id.edExpiryDate).editText!!.text.toString())
        // ViewModelProvider on the activity returns the same activity-scoped view model the
        // screens share, so the test reads their live data.
        val list = ViewModelProvider(travellers).get(PassengersViewModel::class.java).passengersLiveData
        // While the form shows, nothing observes the list's live data.
        assertFalse(list.hasObservers())
        travellers.onBackPressed()
        waitUntil { travellers.findViewById<View>(R.id.rvTravelers) != null && rows(travellers, R.id.rvTravelers).size == 3 }
        // Going back brings the list again, and it observes the live data once more.
        assertTrue(list.hasObservers())
    }

    /** A traveller added, then renamed: the list shows one; a missing name shows the form's error. */
    @Test
    fun aSavedTravellerIsAddedThenEdited() {
        val settings = openSettings(startHome())
        val travellers = open(openRow(settings, 2), PassengersActivity::class.java)
        waitUntil { travellers.findViewById<View>(R.id.btnAddNewTraveler) != null }
        // No one is logged in, so the list starts empty.
        assertEquals(0, rows(travellers, R.id.rvTravelers).size)
        travellers.findViewById<View>(R.id.btnAddNewTraveler).performClick()
        waitUntil { travellers.findViewById<View>(R.id.book_button) != null }
        travellers.findViewById<View>(R.id.book_button).performClick()
        // Saving with an empty first name sets an error on that field and stays on the form.
        assertNotNull(travellers.findViewById<TextInputLayout>(R.id.edFirstName).error)
        travellers.findViewById<TextInputLayout>(R.id.edFirstName).editText!!.setText("Amal")
        travellers.findViewById<TextInputLayout>(R.id.edLastName).editText!!.setText("Saeed")
        // The clock runs on a second so the form's posted text handling finishes before the save.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        travellers.findViewById<View>(R.id.book_button).performClick()
        // One saved traveller gives one row.
        waitUntil { travellers.findViewById<View>(R.id.rvTravelers) != null && rows(travellers, R.id.rvTravelers).size == 1 }
        rows(travellers, R.id.rvTravelers)[0].performClick()
        waitUntil { travellers.findViewById<View>(R.id.book_button) != null }
        travellers.findViewById<TextInputLayout>(R.id.edFirstName).editText!!.setText("Amala")
        travellers.findViewById<View>(R.id.book_button).performClick()
        waitUntil { travellers.findViewById<View>(R.id.rvTravelers) != null && rows(travellers, R.id.rvTravelers).any { "Amala" in (it.findViewById<TextView>(R.id.tvTravelerName).text) } }
        // Renaming replaces the row instead of adding a second one, so the list still has exactly
        // one traveller.
        assertEquals(listOf("Amala Saeed"), rows(travellers, R.id.rvTravelers).map { it.findViewById<TextView>(R.id.tvTravelerName).text.toString() })
    }
}
