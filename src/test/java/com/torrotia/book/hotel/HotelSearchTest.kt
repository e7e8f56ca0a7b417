/*
 * Drives the hotel search form under Robolectric and checks the search criteria the form hands to
 * the results screen in its intent. The form is reached from Home's hotels button, and the tests
 * go through the city picker, the date range picker and the rooms editor. Shared top-level helpers
 * do the common steps: openHotelSearch starts Home and opens the form, pickCity types into the
 * city screen and taps a row, and rows and texts lay out a RecyclerView and collect the strings in
 * its rows. The app does its work in posts to the main looper, so each tap is followed by idleFor
 * so that work runs before the next view lookup. Two tests finish the form and open it again to
 * check that the last criteria are shown again.
 */
package com.torrotia.book.hotel

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.timessquare.CalendarPickerView
import com.torrotia.book.R
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.hotel.result.HotelResultActivity
import com.torrotia.book.hotel.search.HotelSearchActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** Runs the main looper's clock on by [ms], for the app's delayed posts (typing pauses, pops, click debouncing). */
fun idleFor(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lays [list] out at phone size and returns its row views. */
fun rows(list: RecyclerView): List<View> {
    // The width is exactly 1080 pixels and the height is at most 20000, so the list measures to
    // fit every row instead of one screenful; an unmeasured list has a childCount of zero.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    // Laying out at the measured height attaches one child view per adapter item, so the result
    // has one view per row, up to the 20000-pixel limit.
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The texts of the TextViews inside [view]. */
fun texts(view: View): List<String> =
    if (view is TextView) listOf(view.text.toString())
    else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else emptyList()

/**
 * Reads the text of the TextView [id] in [activity]; if the view is absent, findViewById returns
 * null and this call throws.
 */
fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** Home's hotels button: the search form. */
fun openHotelSearch(): HotelSearchActivity {
    // The form is reached only through Home, so Home is started first.
    val home = startHome()
    home.findViewById<View>(R.id.main_screen_hotels_button).performClick()
    // nextStarted takes the intent the click fired, and open starts HotelSearchActivity from it.
    // The clock then runs on so the form's posted set-up has finished before any view is read.
    return open(nextStarted(home), HotelSearchActivity::class.java).also { idleFor() }
}

/** Picks a city on the city screen by typing [typed] and tapping the row named [name]. */
fun pickCity(search: AppCompatActivity, typed: String, name: String) {
    // Tapping the city row opens the city screen inside the same activity, which is why later
    // lookups still go through [search].
    search.findViewById<View>(R.id.selectCityHolder).performClick()
    idleFor()
    search.findViewById<EditText>(R.id.edSearch).setText(typed)
    // Running the clock after setText lets the typing pause pass, so the city query is actually
    // sent.
    idleFor()
    val list = search.findViewById<RecyclerView>(R.id.rvCities)
    // Polls until the adapter has at least one row; a list with no adapter yet counts as zero
    // rows.
    waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
    // If no row holds [name], first throws NoSuchElementException and the test fails there.
    rows(list).first { name in texts(it) }.performClick()
    idleFor()
}

/** Searches Dubai from Home with the stored dates and one room. */
fun searchDubai(): HotelResultActivity {
    val search = openHotelSearch()
    pickCity(search, "Dub", "Dubai")
    search.findViewById<View>(R.id.btnSearch).performClick()
    // Without idleFor, the criteria are read from the intent as they stood at the moment of the
    // click.
    return open(nextStarted(search), HotelResultActivity::class.java)
}

/**
 * Reads the criteria under the EXTRA_SEARCH_CRITERIA key; if the extra is missing, the cast
 * throws.
 */
fun criteriaOf(intent: Intent) = intent.getSerializableExtra("EXTRA_SEARCH_CRITERIA") as HotelSearchCriteria

/**
 * Each test starts from Home, so every test sees the app's stored search state as a fresh launch
 * finds it.
 */
@RunWith(RobolectricTestRunner::class)
class HotelSearchTest {

    /** The form with a city opens the results with the criteria; the next search shows them again. */
    @Test
    fun aCompleteFormOpensTheResultsAndIsShownAgain() {
        val search = openHotelSearch()
        // These checks describe a first launch: no city chosen, with one room and one adult by
        // default.
        assertEquals("Select a city", text(search, R.id.tvCityName))
        assertEquals("1 Room(s)", text(search, R.id.tvRoomsCount))
        assertEquals("1 Adult(s)", text(search, R.id.tvAdultsCount))
        pickCity(search, "Dub", "Dubai")
        search.findViewById<View>(R.id.btnSearch).performClick()
        // The started intent must target HotelResultActivity before its criteria are read.
        val criteria = criteriaOf(nextStarted(search).also { assertEquals(HotelResultActivity::class.java.name, it.component!!.className) })
        assertEquals("DXB", criteria.city!!.cityCode)
        // The stored default dates give a one-night stay.
        assertEquals(1, criteria.nightCount)

        // The first form is finished so that the second openHotelSearch builds a new activity.
        // waitUntil is used because the saved city is loaded back after the form opens, not at
        // once.
        search.finish()
        val again = openHotelSearch()
        waitUntil { text(again, R.id.tvCityName) == "Dubai" }
    }

    /** Search with no city shakes the city row and stays on the form. */
    @Test
    fun aSearchWithoutACityStays() {
        val search = openHotelSearch()
        search.findViewById<View>(R.id.btnSearch).performClick()
        // A non-null animation on the city row means the shake has started; it is checked before
        // idleFor, which could let the animation end.
        assertTrue(search.findViewById<View>(R.id.selectCityHolder).animation != null)
        idleFor()
        // Nothing was started, so the form did not go on to the results.
        assertNull(shadowOf(search).peekNextStartedActivity())
    }

    /** Typing asks the backend for cities; the rows show city and country, and the choice fills the form. */
    @Test
    fun aCityIsChosenFromTheSearch() {
        val search = openHotelSearch()
        search.findViewById<View>(R.id.selectCityHolder).performClick()
        idleFor()
        search.findViewById<EditText>(R.id.edSearch).setText("Sau")
        idleFor()
        val list = search.findViewById<RecyclerView>(R.id.rvCities)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val shown = rows(list).map { texts(it) }
        // The backend answers the query with five cities, and each one becomes a row.
        assertEquals(5, shown.size)
        // The query matches a country as well as a city name: one row holds exactly these two
        // texts, in this order.
        assertTrue(shown.toString(), listOf("Jeddah", "Saudi Arabia") in shown)
        rows(list).first { "Jeddah" in texts(it) }.performClick()
        idleFor()
        assertEquals("Jeddah", text(search, R.id.tvCityName))
    }

    /** The range picker from today: two dates give the nights, the form and the search carry them, and the next search shows a stay from tomorrow again. */
    @Test
    fun theStayDatesAreChosenInRange() {
        val search = openHotelSearch()
        pickCity(search, "Riy", "Riyadh")
        search.findViewById<View>(R.id.checkInHolder).performClick()
        idleFor()
        val picker = search.supportFragmentManager.findFragmentById(R.id.hotelSearchHolder) as DateSelectorFragment
        val calendar = picker.requireView().findViewById<CalendarPickerView>(R.id.calendarView)
        // Tomorrow and four days from now make a stay of 4 − 1 = 3 nights.
        val from = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        val to = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 4) }
        // Each date is selected on the calendar and also passed to the fragment's callback, so the
        // fragment records two taps: the first sets check-in and the second sets check-out.
        for (day in listOf(from, to)) {
            calendar.selectDate(day.time)
            picker.onDateSelected(day.time)
        }
        assertEquals("3 nights", picker.requireView().findViewById<TextView>(R.id.tvSelectedTripDuration).text.toString())
        // A RoboMenuItem with the done id makes the fragment act as though its menu button had
        // been pressed.
        picker.onOptionsItemSelected(RoboMenuItem(R.id.general_menu_item_done))
        idleFor()
        // The form shows only the day of the month, so the check compares just that field.
        assertEquals(from[Calendar.DAY_OF_MONTH].toString(), text(search, R.id.tvCheckInDateDay))
        assertEquals(to[Calendar.DAY_OF_MONTH].toString(), text(search, R.id.tvCheckoutDateDay))
        search.findViewById<View>(R.id.btnSearch).performClick()
        // The dates chosen in the picker reach the criteria as three nights.
        assertEquals(3, criteriaOf(nextStarted(search)).nightCount)

        search.finish()
        val again = openHotelSearch()
        // Once the saved city shows, the saved dates are expected on the new form as well.
        waitUntil { text(again, R.id.tvCityName) == "Riyadh" }
        assertEquals(from[Calendar.DAY_OF_MONTH].toString(), text(again, R.id.tvCheckInDateDay))
        assertEquals(to[Calendar.DAY_OF_MONTH].toString(), text(again, R.id.tvCheckoutDateDay))
    }

    /** Two rooms, the second with a child of 7: the form shows them and the search sends them. */
    @Test
    fun roomsAndGuestsAreSet() {
        val search = openHotelSearch()
        pickCity(search, "Dub", "Dubai")
        search.findViewById<View>(R.id.roomsHolder).performClick()
        idleFor()
        val list = search.findViewById<RecyclerView>(R.id.rvHotelRooms)
        // With one room, row 1 is the add-room row. Tapping it inserts Room 2 at index 1 and moves
        // the add row to index 2, so the rows are read again afterwards.
        rows(list)[1].findViewById<View>(R.id.tvAddRoomText).performClick()
        idleFor()
        val room2 = rows(list)[1]
        assertEquals("Room 2", room2.findViewById<TextView>(R.id.tvRoomTitle).text.toString())
        room2.findViewById<View>(R.id.imgChildrenPlus).performClick()
        idleFor()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val ages = dialog.findViewById<NumberPicker>(R.id.dialog_number_picker)!!
        // The age picker allows ages from 0 to 11.
        assertEquals(0, ages.minValue)
        assertEquals(11, ages.maxValue)
        ages.value = 7
        // Confirming the dialog adds the picked age to Room 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor()
        // The child ages are a list nested inside Room 2's row, so that inner list is laid out on
        // its own.
        val ageRow = rows(rows(list)[1].findViewById(R.id.rvChildrenAges))
        assertEquals(listOf("7 years"), ageRow.flatMap { texts(it) })
        search.findViewById<View>(R.id.btnRoomsDone).performClick()
        idleFor()
        assertEquals("2 Room(s)", text(search, R.id.tvRoomsCount))
        // Each room starts with one adult, so two rooms give two adults.
        assertEquals("2 Adult(s)", text(search, R.id.tvAdultsCount))
        assertEquals("1 Child(ren)", text(search, R.id.tvChildrenCount))
        search.findViewById<View>(R.id.btnSearch).performClick()
        val criteria = criteriaOf(nextStarted(search))
        // The child appears in the second room only.
        assertEquals(listOf(0, 1), criteria.rooms.map { it.childrenCount })
        // The age 7 must appear under childAge in the JSON the search sends; the JSON itself is
        // shown if the check fails.
        assertTrue(criteria.toSearchJson(), criteria.toSearchJson().contains("\"childAge\":{\"1:1\":7}"))
    }

    /** At least one adult per room, the first room stays, and no room can be added past the config's four. */
    @Test
    fun theGuestLimitsHold() {
        val search = openHotelSearch()
        search.findViewById<View>(R.id.roomsHolder).performClick()
        idleFor()
        val list = search.findViewById<RecyclerView>(R.id.rvHotelRooms)
        val first = rows(list)[0]
        // The minus button is disabled at one adult, so no room can drop below one adult.
        assertFalse(first.findViewById<View>(R.id.imgAdultsMinus).isEnabled)
        // The first room has no remove link, so at least one room always remains.
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvRemoveRoomLink).visibility)
        // The add row is always the last row, so each round taps the last row again.
        repeat(3) {
            rows(list).last().findViewById<View>(R.id.tvAddRoomText).performClick()
            idleFor()
        }
        // Three adds on top of the first room give four rooms, plus the add row, for five items.
        assertEquals(5, list.adapter!!.itemCount)
        val add = rows(list).last().findViewById<View>(R.id.tvAddRoomText)
        // At four rooms the add button is disabled, so no fifth room can be added.
        assertFalse(add.isEnabled)
    }
}
