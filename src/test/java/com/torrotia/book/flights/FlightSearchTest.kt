/*
 * Drives the flight search form under Robolectric and holds the helpers that both flight test
 * files use. The helpers act the way a user would: a tap opens the airport search or the calendar,
 * and settle moves the paused main looper's clock so that typing delays, animations and popped
 * fragments take effect. rows lays a list out so its children can be read and tapped. Tests open
 * the form from Home, fill it in, and then check either the screen or the SearchCriteria
 * serialized into the intent recorded for the results screen.
 */
package com.torrotia.book.flights

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.timessquare.CalendarCellView
import com.torrotia.book.R
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.date.DateSelectorFragment
import com.torrotia.book.date.SelectorMode
import com.torrotia.book.flights.model.CabinClass
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.flights.results.FlightResultsActivity
import com.torrotia.book.flights.search.FlightSearchActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar

/** Runs the main looper with the clock moving on, for debounces, animations and delayed pops. */
fun settle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The flight search form, opened from Home's flights button once its criteria are shown. */
fun openFlightSearch(): FlightSearchActivity {
    // Home is started anew on each call, and the form is built from the intent Home recorded, not
    // launched directly.
    val home = startHome()
    home.findViewById<View>(R.id.main_screen_flights_button).performClick()
    val search = open(nextStarted(home), FlightSearchActivity::class.java)
    // The safe calls cover the moments before the layout exists. An empty passenger count means
    // the criteria are not shown yet.
    waitUntil { search.findViewById<TextView>(R.id.flight_search_pax_count)?.text?.isNotEmpty() == true }
    return search
}

/** The shown rows of a list, laid out. */
fun rows(list: RecyclerView): List<View> {
    // A height of 20000 px, far taller than a screen, makes the list bind all the rows a test list
    // holds instead of one screenful. The 1080 px width gives the rows a phone-like width.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    // Only attached children are returned, so rows that do not fit in the laid-out height are not
    // included.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * Fails if the id is missing under root or is not a TextView, and returns the text as a plain
 * String for assertEquals.
 */
fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

/** Types [search] into the open airport search and picks the row with [code]. */
fun pickAirport(activity: FlightSearchActivity, holder: Int, search: String, code: String, nearby: Boolean = false) {
    // The holder tap opens the airport search, and settle lets it appear before its views are
    // looked up on the activity.
    activity.findViewById<View>(holder).performClick()
    settle()
    // Nearby is switched on while this end's search is open, before anything is typed.
    if (nearby) activity.findViewById<SwitchCompat>(R.id.swSearchNearby).isChecked = true
    activity.findViewById<EditText>(R.id.edSearch).setText(search)
    // 600 ms of clock lets the search react to the typed text before the list is read.
    settle(600)
    val list = activity.findViewById<RecyclerView>(R.id.rvAirports)
    // Matches may show up only after several checks, so the wait repeats until a row shows exactly
    // that code. The code, not the typed text, decides which row is tapped.
    waitUntil { rows(list).any { text(it, R.id.airport_row_code) == code } }
    rows(list).first { text(it, R.id.airport_row_code) == code }.performClick()
    settle()
}

/** Picks the calendar days [days] from today (one, or departure and return) and taps Done. */
fun pickDates(activity: FlightSearchActivity, vararg days: Int) {
    // Each value is an offset in days from today. For a range, the first is the departure and the
    // second the return, as the date-picker test shows.
    for (d in days) {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, d) }
        val cell = cells(activity.window.decorView).first {
            // The cell's tag has a getDate method, reached by reflection with isAccessible set so
            // that a non-public tag class still answers. Its date goes into a Calendar for
            // comparison.
            val c = Calendar.getInstance().apply { time = it.tag.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(it.tag) as java.util.Date }
            // Comparing year and day of year ignores the time of day, and isShown skips matching
            // cells that are not visible.
            c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && it.isShown
        }
        cell.performClick()
        // A short settle after each tap lets the picker update before the next day is looked up.
        settle(100)
    }
    // Done is a menu item, so it is clicked through the activity's shadow rather than through a
    // view.
    shadowOf(activity).clickMenuItem(R.id.general_menu_item_done)
    settle()
}

/**
 * Counts whole days from today's date to the calendar's date in the system zone: a calendar set 12
 * days ahead, at any hour, gives 12L.
 */
fun daysFromToday(day: Calendar) =
    ChronoUnit.DAYS.between(LocalDate.now(), day.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())

/**
 * Walks the tree depth first: a cell returns itself, a group joins its children's cells in child
 * order, and any other view adds nothing.
 */
private fun cells(view: View): List<CalendarCellView> = when (view) {
    is CalendarCellView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Each test builds its own form, either through openFlightSearch or through its own Robolectric
 * controller.
 */
@RunWith(RobolectricTestRunner::class)
class FlightSearchTest {

    /** Round trip RUH → JED, swapped, business, 2 adults and a child: the results screen gets the criteria. */
    @Test
    fun aFilledFormOpensTheResultsWithItsCriteria() {
        val search = openFlightSearch()
        // A code typed in lower case, and below it a city name, each find their airport. The
        // expected code decides which row is tapped.
        pickAirport(search, R.id.flight_search_from_airport_holder, "Jed", "JED")
        pickAirport(search, R.id.flight_search_to_airport_holder, "riyadh", "RUH")
        assertEquals("JED", text(search.window.decorView, R.id.flight_search_from_airport_code))
        search.findViewById<View>(R.id.flight_search_swap_airports_button).performClick()
        // Two seconds of clock let the swap's delayed work finish before the codes are read back
        // reversed.
        settle(2000)
        assertEquals("RUH", text(search.window.decorView, R.id.flight_search_from_airport_code))
        assertEquals("JED", text(search.window.decorView, R.id.flight_search_to_airport_code))

        search.findViewById<View>(R.id.cabinClass).performClick()
        settle()
        val sheetList = search.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.list_bottom_sheet_recycler)
        // The row index is the enum ordinal, so this relies on the cabin sheet listing classes in
        // CabinClass order.
        rows(sheetList)[CabinClass.BUSINESS.ordinal].performClick()
        search.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.list_bottom_sheet_done_button).performClick()
        settle()

        search.findViewById<View>(R.id.paxHolder).performClick()
        settle()
        val sheet = search.supportFragmentManager.fragments.last().requireView()
        // The form starts at one adult, as the passenger test shows. One tap each makes 2 adults
        // and 1 child, which is 3 travellers and matches the criteria's (2, 1, 0).
        sheet.findViewById<View>(R.id.imgAdultsPlus).performClick()
        sheet.findViewById<View>(R.id.imgChildrenPlus).performClick()
        sheet.findViewById<View>(R.id.pax_sheet_done_button).performClick()
        settle()
        assertEquals("3 Travellers", text(search.window.decorView, R.id.flight_search_pax_count))

        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        val intent = nextStarted(search)
        assertEquals(FlightResultsActivity::class.java.name, intent.component!!.className)
        // The criteria travel as a serializable extra under CRITERIA_KEY. The codes read here show
        // the swap, not the order in which the airports were picked.
        val criteria = intent.getSerializableExtra("CRITERIA_KEY") as SearchCriteria
        assertEquals("RUH", criteria.origin!!.code)
        assertEquals("JED", criteria.destination!!.code)
        assertTrue(criteria.isRoundTrip)
        assertEquals(CabinClass.BUSINESS, criteria.cabinClass)
        assertEquals(listOf(2, 1, 0), listOf(criteria.adults, criteria.children, criteria.infants))
    }

    /** A missing airport, then the same airport at both ends: the form stays, with the error. */
    @Test
    fun anIncompleteFormStays() {
        val search = openFlightSearch()
        // With no airport picked, Search starts nothing: the shadow's next started activity stays
        // null.
        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        settle()
        assertNull(shadowOf(search).peekNextStartedActivity())

        pickAirport(search, R.id.flight_search_from_airport_holder, "DXB", "DXB")
        // DXB is picked once by its code and once by its city name, so the check is on the picked
        // airport, not the typed text.
        pickAirport(search, R.id.flight_search_to_airport_holder, "Dubai", "DXB")
        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        settle()
        // The refusal shows only as a toast, whose text is read from Robolectric's latest toast.
        assertEquals("Departure and arrival airports must be different", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(search).peekNextStartedActivity())
    }

    /** The passenger sheet refuses more infants than adults and more than the total limit. */
    @Test
    fun thePassengerSheetShowsItsLimits() {
        val search = openFlightSearch()
        search.findViewById<View>(R.id.paxHolder).performClick()
        settle()
        val sheet = search.supportFragmentManager.fragments.last().requireView()
        // Two infants with the one starting adult break the one-infant-per-adult rule, so Done is
        // refused and the hint is shown.
        repeat(2) { sheet.findViewById<View>(R.id.infant_plus_button).performClick() }
        sheet.findViewById<View>(R.id.pax_sheet_done_button).performClick()
        settle()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.pax_sheet_error_hint).visibility)
        assertEquals("Each infant must travel with an adult", text(sheet, R.id.pax_sheet_error_hint))

        // Eight more adults make 9 adults plus 2 infants, 11 travellers in all. The infant rule
        // now holds, so the hint switches to the limit of 9.
        repeat(8) { sheet.findViewById<View>(R.id.imgAdultsPlus).performClick() }
        sheet.findViewById<View>(R.id.pax_sheet_done_button).performClick()
        settle()
        assertEquals("You can book for at most 9 travellers", text(sheet, R.id.pax_sheet_error_hint))
        // A refused Done leaves the sheet attached and the form still at its starting 1 Traveller.
        assertTrue(sheet.isAttachedToWindow)
        assertEquals("1 Traveller", text(search.window.decorView, R.id.flight_search_pax_count))
    }

    /** Typing lists the backend's matches; the picked airport is kept among the recent ones, and Clear empties them; nearby is set. */
    @Test
    fun theAirportSearchListsMatchesAndKeepsRecentOnes() {
        val search = openFlightSearch()
        // Nearby is set only on the destination's search, and the criteria check at the end reads
        // that back.
        pickAirport(search, R.id.flight_search_to_airport_holder, "london", "LGW", nearby = true)
        assertEquals("LGW", text(search.window.decorView, R.id.flight_search_to_airport_code))

        search.findViewById<View>(R.id.flight_search_from_airport_holder).performClick()
        settle()
        val list = search.findViewById<RecyclerView>(R.id.rvAirports)
        // Reopening the search for the other end lists the just-picked LGW as the only recent
        // airport, so both ends share their recent airports.
        waitUntil { rows(list).map { text(it, R.id.airport_row_code) } == listOf("LGW") }
        search.findViewById<View>(R.id.tvClearSearchRecentLocations).performClick()
        settle()
        // After Clear the list is empty and its header is hidden.
        assertEquals(0, rows(list).size)
        assertEquals(View.GONE, search.findViewById<View>(R.id.searchRecentLocations).visibility)
        search.findViewById<EditText>(R.id.edSearch).setText("par")
        settle(600)
        // Typing three letters brings the header back, now titled as matches, listing CDG then
        // ORY.
        waitUntil { rows(list).map { text(it, R.id.airport_row_code) } == listOf("CDG", "ORY") }
        assertTrue(search.findViewById<View>(R.id.searchRecentLocations).isShown)
        assertEquals("Matching locations", text(search.window.decorView, R.id.tvSearchRecentLocations))
        assertEquals("Paris, France", text(rows(list)[0], R.id.airport_row_city))
        assertEquals("Charles de Gaulle Airport", text(rows(list)[0], R.id.airport_row_name))
        // The second match, ORY, becomes the origin, whose nearby switch was never set.
        rows(list)[1].performClick()
        settle()
        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        val criteria = nextStarted(search).getSerializableExtra("CRITERIA_KEY") as SearchCriteria
        assertEquals("ORY", criteria.origin!!.code)
        assertFalse(criteria.includeNearbyOrigin)
        assertTrue(criteria.includeNearbyDestination)
    }

    /** The departure's airport search, rotated: the airport picked there is still the departure. */
    @Test
    fun anAirportPickedAfterRotationGoesToItsEnd() {
        val home = startHome()
        home.findViewById<View>(R.id.main_screen_flights_button).performClick()
        // A controller is kept instead of using the open helper, so the activity can be recreated
        // below.
        val controller = Robolectric.buildActivity(FlightSearchActivity::class.java, nextStarted(home)).setup().visible()
        waitUntil { controller.get().findViewById<TextView>(R.id.flight_search_pax_count).text.isNotEmpty() }
        controller.get().findViewById<View>(R.id.flight_search_from_airport_holder).performClick()
        settle()
        // recreate tears the activity down and builds a new one from saved state. The airport
        // search opened for the departure must be there on the new instance.
        val search = controller.recreate().get()
        search.findViewById<EditText>(R.id.edSearch).setText("JED")
        settle(600)
        val list = search.findViewById<RecyclerView>(R.id.rvAirports)
        waitUntil { rows(list).any { text(it, R.id.airport_row_code) == "JED" } }
        rows(list).first { text(it, R.id.airport_row_code) == "JED" }.performClick()
        settle()
        // The pick lands on the departure, while the arrival still shows its unfilled label To.
        assertEquals("JED", text(search.window.decorView, R.id.flight_search_from_airport_code))
        assertEquals("To", text(search.window.decorView, R.id.flight_search_to_airport_code))
    }

    /** One way: a single date; round trip: a range; Done hands them to the form. */
    @Test
    fun theDatePickerHandsTheDatesToTheForm() {
        val search = openFlightSearch()
        // One way is chosen first, so the departure holder opens a single-date picker.
        search.findViewById<View>(R.id.flight_search_one_way).performClick()
        settle()
        search.findViewById<View>(R.id.flight_search_departure_date_holder).performClick()
        settle()
        assertTrue(search.supportFragmentManager.fragments.last() is DateSelectorFragment)
        // The tapped day is 10 days ahead, and the form shows its day of the month.
        pickDates(search, 10)
        val departure = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10) }
        assertEquals(departure.get(Calendar.DAY_OF_MONTH).toString(), text(search.window.decorView, R.id.flight_search_departure_date_day))

        search.findViewById<View>(R.id.flight_search_round_trip).performClick()
        settle()
        search.findViewById<View>(R.id.flight_search_return_date_holder).performClick()
        settle()
        // In round trip the picker takes day 12 as departure and day 15 as return, replacing the
        // earlier 10-day departure. The criteria below read 12 and 15.
        pickDates(search, 12, 15)
        val back = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 15) }
        assertEquals(back.get(Calendar.DAY_OF_MONTH).toString(), text(search.window.decorView, R.id.flight_search_return_date_day))

        pickAirport(search, R.id.flight_search_from_airport_holder, "RUH", "RUH")
        pickAirport(search, R.id.flight_search_to_airport_holder, "DXB", "DXB")
        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        val criteria = nextStarted(search).getSerializableExtra("CRITERIA_KEY") as SearchCriteria
        assertEquals(12L, daysFromToday(criteria.departureDate))
        assertEquals(15L, daysFromToday(criteria.returnDate))
    }

    /** The airport search opens with the keyboard on its focused field; text cut below three letters searches nothing. */
    @Test
    fun theAirportSearchFieldKeepsFocusAndSearchesOnlyThreeLetters() {
        val search = openFlightSearch()
        search.findViewById<View>(R.id.flight_search_from_airport_holder).performClick()
        settle()
        val field = search.findViewById<EditText>(R.id.edSearch)
        // Focus and the shadow input method's soft-input flag are read right after the search
        // opens, with no tap on the field.
        assertTrue(field.isFocused)
        assertTrue(shadowOf(search.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible)

        field.setText("Riya")
        settle(200)
        // Cutting Riya to Ri after 200 ms of clock leaves a two-letter query.
        field.setText("Ri")
        val end = System.currentTimeMillis() + 2000
        // For two seconds the loop moves both the looper clock and the wall clock, so work timed
        // by either has run. Neither the Ri text nor the earlier Riya may leave rows behind.
        while (System.currentTimeMillis() < end) { settle(100); Thread.sleep(50) }
        assertEquals(emptyList<View>(), rows(search.findViewById(R.id.rvAirports)))
    }

    /** A range picker opened without a return date: one tapped day becomes the return, and Done hands both to the form. */
    @Test
    fun aRangePickerWithoutAReturnDateTakesTheTappedDayAsReturn() {
        val search = openFlightSearch()
        search.findViewById<View>(R.id.flight_search_round_trip).performClick()
        settle()
        val today = Calendar.getInstance()
        // The picker is put in place by hand in range mode, built with today and a null so that no
        // return date is set. It is added to the back stack so that Done can pop it.
        search.supportFragmentManager.beginTransaction()
            .replace(R.id.flight_search_fragment_holder, DateSelectorFragment.newInstance(DateSelectorFragment.BundleWrapper(
                today, null, today, SelectorMode.RANGE, "Departure", "Return", false, ProductType.FLIGHTS)))
            .addToBackStack(null)
            .commit()
        settle()
        // A single tap on day 15 becomes the return, and Done is pressed with no second day
        // picked.
        pickDates(search, 15)
        // Done pops the picker off the back stack, so it is no longer the last fragment.
        assertFalse(search.supportFragmentManager.fragments.last() is DateSelectorFragment)
        val back = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 15) }
        assertEquals(today.get(Calendar.DAY_OF_MONTH).toString(), text(search.window.decorView, R.id.flight_search_departure_date_day))
        assertEquals(back.get(Calendar.DAY_OF_MONTH).toString(), text(search.window.decorView, R.id.flight_search_return_date_day))
    }

    /** Airports equal by code are one entry in a hashed set, whatever their names. */
    @Test
    fun airportsEqualByCodeAreOneInASet() {
        // The two airports share the code RUH but differ in name, and the set keeps one. A
        // one-argument Airport with that code is also found in it, so names do not affect equality
        // or the hash.
        val set = hashSetOf(Airport("RUH", "King Khalid International Airport", "Riyadh"), Airport("RUH", "Riyadh Airport", "Riyadh"))
        assertEquals(1, set.size)
        assertTrue(Airport("RUH") in set)
    }
}
