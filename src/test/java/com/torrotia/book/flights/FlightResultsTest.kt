/*
 * Drives the flight results screen end to end under Robolectric: each test searches a route on the
 * real form through searchFlights, then reads rows, toolbar texts and dialogs from the live views.
 * The helpers here build on the form helpers of the search tests: settle, rows, text, pickAirport
 * and openFlightSearch. Every step follows the app's own order: open a sheet or the filter panel,
 * settle the looper, act, then settle again before reading. Some assertions read state that
 * outlives one screen, such as the last route refilled on the form or the chosen currency applied
 * to the next search.
 */
package com.torrotia.book.flights

import android.content.Intent
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.jaygoo.widget.RangeSeekBar
import com.torrotia.book.flights.details.FlightDetailsActivity
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.results.FlightLoadingFragment
import com.torrotia.book.flights.results.FlightResultsActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Searches [from] → [to] (round trip unless [oneWay]) from Home and returns the results screen once its list is shown. */
fun searchFlights(from: String, to: String, oneWay: Boolean = false): FlightResultsActivity {
    // The one-way tap comes before the airports are picked. The code serves as both the typed text
    // and the expected row, so the airport list must show a row with exactly that code.
    val search = openFlightSearch()
    if (oneWay) search.findViewById<View>(R.id.flight_search_one_way).performClick()
    pickAirport(search, R.id.flight_search_from_airport_holder, from, from)
    pickAirport(search, R.id.flight_search_to_airport_holder, to, to)
    search.findViewById<View>(R.id.flights_search_search_button).performClick()
    // Under Robolectric, starting an activity only records the intent, so the results screen is
    // built here from the intent the Search tap recorded.
    val results = open(nextStarted(search), FlightResultsActivity::class.java)
    // Each check moves half a second of clock itself, because the results show up later. The
    // recycler view is looked up again on every check, since it is not found until the list is in
    // place.
    waitUntil { settle(500); results.findViewById<RecyclerView>(R.id.flight_results_recycler_view) != null }
    return results
}

/**
 * Rows of the results list in on-screen order, laid out at the fixed size that rows uses.
 */
fun resultRows(results: FlightResultsActivity) = rows(results.findViewById(R.id.flight_results_recycler_view))

/** Airline names of the shown rows' going legs. */
fun airlines(results: FlightResultsActivity) =
    resultRows(results).map { text(it.findViewById(R.id.flight_row_going_leg), R.id.flight_leg_airline_name) }

/** Picks the row with [title] in the open list sheet and taps its Done. */
fun pickInSheet(activity: androidx.fragment.app.FragmentActivity, title: String) {
    // The sheet is taken to be the last fragment added, so it must be opened just before this call
    // with nothing added since.
    val sheet = activity.supportFragmentManager.fragments.last().requireView()
    // first throws when no row has that title, which fails the test at once instead of tapping
    // another row.
    rows(sheet.findViewById(R.id.list_bottom_sheet_recycler)).first { text(it, R.id.list_bottom_sheet_row_title) == title }.performClick()
    sheet.findViewById<View>(R.id.list_bottom_sheet_done_button).performClick()
    // Lets the sheet close and the screen react to the choice before the caller reads the list.
    settle()
}

/**
 * Each test builds its own activities, and the paused main looper only moves when settle or a wait
 * moves it.
 */
@RunWith(RobolectricTestRunner::class)
class FlightResultsTest {

    /** RUH ⇄ JED: one row per airline and price, cheapest first, with the toolbar summary; the form shows the search again on the next visit. */
    @Test
    fun theResultsListTheRouteFlights() {
        val results = searchFlights("RUH", "JED")
        val root = results.window.decorView
        // With no passenger or cabin choice made on the form, the toolbar shows one passenger and
        // Economy.
        assertEquals("RUH - JED", text(root, R.id.flight_result_title_airports))
        assertEquals("1", text(root, R.id.flight_result_title_passengers_count))
        assertEquals("Economy", text(root, R.id.flight_result_title_cabin_class))
        // Six flights fold into three rows here: the duration sort below lists all six, four of
        // them Falcon Air.
        assertEquals(listOf("Gulf Wind", "Nasma Wings", "Falcon Air"), airlines(results))
        val first = resultRows(results)[0]
        assertEquals("560", text(first, R.id.flight_row_price_number))
        assertEquals("SAR", text(first, R.id.flight_row_price_currency))
        // The first going leg has one stop, so its one-stop field holds that stop's code.
        assertEquals("DMM", text(first.findViewById(R.id.flight_row_going_leg), R.id.flight_leg_1_stop_airport))
        assertEquals("06:00 am", text(first.findViewById(R.id.flight_row_going_leg), R.id.flight_leg_from_time))
        assertEquals("1 x 23 kg", text(first, R.id.flight_row_bag_info))
        // Falcon Air's row groups four flights: the row itself plus 3 similar ones, while its
        // similar list, in similarFlightsOpenTheDetails, holds all four.
        assertEquals("3 similar flights", text(resultRows(results)[2], R.id.tvSimilarFlights))

        // A fresh Home and form are opened after the results, and the codes must come back without
        // any airport being picked.
        val again = openFlightSearch()
        assertEquals("RUH", text(again.window.decorView, R.id.flight_search_from_airport_code))
        assertEquals("JED", text(again.window.decorView, R.id.flight_search_to_airport_code))
    }

    /** Sorting by duration lists each flight on its own, shortest first; by price descending, dearest first. */
    @Test
    fun sortingReordersTheList() {
        val results = searchFlights("RUH", "JED")
        // The sort button opens a list sheet, and settle lets it appear before pickInSheet takes
        // it as the last fragment.
        results.findViewById<View>(R.id.btnSort).performClick()
        settle()
        pickInSheet(results, "Duration (Shortest first)")
        // Sorting by duration ungroups the list into six rows: the four Falcon Air flights each
        // stand on their own, between Nasma Wings, the shortest, and Gulf Wind, the longest.
        waitUntil { resultRows(results).size == 6 }
        assertEquals(listOf("Nasma Wings", "Falcon Air", "Falcon Air", "Falcon Air", "Falcon Air", "Gulf Wind"), airlines(results))

        results.findViewById<View>(R.id.btnSort).performClick()
        settle()
        pickInSheet(results, "Price (High to Low)")
        // Sorting by price groups the list again into three rows, now in the reverse of the first
        // order.
        waitUntil { resultRows(results).size == 3 }
        assertEquals(listOf("Falcon Air", "Nasma Wings", "Gulf Wind"), airlines(results))
    }

    /** RUH → KUL over BAH, DOH and DEL: the row counts three stops. */
    @Test
    fun aFlightWithThreeStopsCountsThem() {
        val results = searchFlights("RUH", "KUL", oneWay = true)
        // single() fails unless the route gives exactly one row.
        val going = resultRows(results).single().findViewById<View>(R.id.flight_row_going_leg)
        assertEquals("3 stops", text(going, R.id.flight_leg_multi_stops_count))
    }

    /** The loading screen's view made again (detached and attached): its footer texts run again. */
    @Test
    fun aRecreatedLoadingViewShowsItsFooterAgain() {
        val results = searchFlights("RUH", "JED")
        // A new loading fragment is added over the results, so the check does not depend on
        // whether the search's own loading screen is still showing.
        val loading = FlightLoadingFragment()
        val fragments = results.supportFragmentManager
        fragments.beginTransaction().add(R.id.flight_results_fragment_holder, loading).commitNow()
        // Detach then attach destroys the fragment's view and builds a new one. The requireView
        // call below reads that new view.
        fragments.beginTransaction().detach(loading).commitNow()
        fragments.beginTransaction().attach(loading).commitNow()
        val footer = loading.requireView().findViewById<TextSwitcher>(R.id.textSwitcher)
        // The wait ends only once the switcher's current child shows text, so an empty footer on
        // the rebuilt view never lets the test finish.
        waitUntil { (footer.currentView as TextView).text.isNotEmpty() }
    }

    /** A route no airline flies: the empty view. */
    @Test
    fun aRouteWithoutFlightsShowsTheEmptyView() {
        val results = searchFlights("AMM", "KUL")
        assertEquals(0, resultRows(results).size)
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.flight_results_empty_view).visibility)
        // The empty view is itself a TextView, so its message is read straight from it.
        assertEquals("No flights found", text(results.window.decorView, R.id.flight_results_empty_view))
    }

    /** Restarted without criteria and none saved: the backend's error is shown, and closing it closes the screen. */
    @Test
    fun aBackendErrorIsShownAndClosesTheResults() {
        val home = startHome()
        // An intent with no criteria extra starts the results screen from Home, skipping the form.
        val results = open(Intent(home, FlightResultsActivity::class.java), FlightResultsActivity::class.java)
        // The dialog appears only after the request fails, so the wait polls Robolectric's latest
        // dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the code 1001 in the message is checked, not its wording.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("1001"))
        // Dismissing must finish the activity, and isFinishing is read after a settle so that the
        // dismiss handling has run.
        dialog.dismiss()
        settle()
        assertTrue(results.isFinishing)
    }

    /** Choosing US Dollar reprices every row from its conversion map, and the choice stays for the next search. */
    @Test
    fun aChosenCurrencyRepricesTheRows() {
        val results = searchFlights("RUH", "JED")
        results.findViewById<View>(R.id.btnCurrency).performClick()
        settle()
        pickInSheet(results, "US Dollar (USD)")
        val first = resultRows(results)[0]
        assertEquals("USD", text(first, R.id.flight_row_price_currency))
        // The row read 560 SAR before. In US Dollar it reads 149, a whole number taken from that
        // flight's price map.
        assertEquals("149", text(first, R.id.flight_row_price_number))

        val again = searchFlights("RUH", "DXB", oneWay = true)
        // distinct() leaves the single entry USD only when every row of the new route shows it.
        assertEquals(listOf("USD"), resultRows(again).map { text(it, R.id.flight_row_price_currency) }.distinct())
    }

    /** Direct flights leaving from 9 o'clock: Done narrows the list, Cancel keeps it, Clear brings all back. */
    @Test
    fun theFiltersNarrowTheList() {
        val results = searchFlights("RUH", "JED")
        // The filter panel's views are found through the activity's own hierarchy.
        results.findViewById<View>(R.id.btnFilter).performClick()
        settle()
        results.findViewById<View>(R.id.flight_filters_nonstop_toggle).performClick()
        // The slider's values are hours from 9 to 23, so the label reads 09:00 am. It is compared
        // in lower case so the case of the am marker does not matter.
        results.findViewById<RangeSeekBar>(R.id.flight_filters_departure_slider).setProgress(9f, 23f)
        assertEquals("09:00 am", text(results.window.decorView, R.id.flight_filters_departure_from_label).lowercase())
        results.findViewById<View>(R.id.btnFlightFiltersDone).performClick()
        settle()
        // Direct flights leaving at 9 or later give two rows. Gulf Wind drops out, and Falcon Air
        // keeps two of its flights, hence 1 similar.
        waitUntil { airlines(results) == listOf("Nasma Wings", "Falcon Air") }
        assertEquals("1 similar flights", text(resultRows(results)[1], R.id.tvSimilarFlights))

        results.findViewById<View>(R.id.btnFilter).performClick()
        settle()
        results.findViewById<View>(R.id.flight_filters_one_stop_toggle).performClick()
        // Cancel throws away the one-stop toggle, so the list from the last Done stays.
        results.findViewById<View>(R.id.tvFilterCancel).performClick()
        settle()
        assertEquals(listOf("Nasma Wings", "Falcon Air"), airlines(results))

        results.findViewById<View>(R.id.btnFilter).performClick()
        settle()
        // Clear followed by Cancel still brings all three rows back, so Clear takes effect on its
        // own, without Done.
        results.findViewById<View>(R.id.tvFilterClear).performClick()
        results.findViewById<View>(R.id.tvFilterCancel).performClick()
        settle()
        assertEquals(listOf("Gulf Wind", "Nasma Wings", "Falcon Air"), airlines(results))
    }

    /** In Euro, whose prices have cents: one airline picked in the filter still lists its cheapest flight; Clear brings all back. */
    @Test
    fun anUntouchedPriceRangeKeepsTheCheapestFlight() {
        val results = searchFlights("RUH", "DXB", oneWay = true)
        // The currency is switched to Euro before the filter opens, so the filter works over
        // prices with cents.
        results.findViewById<View>(R.id.btnCurrency).performClick()
        settle()
        pickInSheet(results, "Euro (EUR)")
        results.findViewById<View>(R.id.btnFilter).performClick()
        settle()
        // The airline choices are plain children of a view group, not a recycled list, so they are
        // walked by index.
        val airlineRows = results.findViewById<android.view.ViewGroup>(R.id.flight_filters_airlines_holder)
        (0 until airlineRows.childCount).map { airlineRows.getChildAt(it) }
            .first { text(it, R.id.flight_filter_airline_row_name) == "Desert Star" }.performClick()
        // The price range is never touched. The wait below ends only if Desert Star's cheapest
        // flight is still inside it.
        results.findViewById<View>(R.id.btnFlightFiltersDone).performClick()
        settle()
        waitUntil { airlines(results) == listOf("Desert Star") }

        results.findViewById<View>(R.id.btnFilter).performClick()
        settle()
        results.findViewById<View>(R.id.tvFilterClear).performClick()
        results.findViewById<View>(R.id.btnFlightFiltersDone).performClick()
        settle()
        // Clear and Done together bring back all three rows of this one-way route.
        waitUntil { airlines(results).size == 3 }
    }

    /** A group's similar link lists its flights; tapping one opens its details. */
    @Test
    fun similarFlightsOpenTheDetails() {
        val results = searchFlights("RUH", "JED")
        // Tapping the third row's similar link, not the row itself, opens the group's own list.
        resultRows(results)[2].findViewById<View>(R.id.tvSimilarFlights).performClick()
        settle()
        val list = results.findViewById<RecyclerView>(R.id.rvFlightSimilarResults)
        val shown = rows(list)
        // Four rows appear although the link read 3 similar, because the list holds the whole
        // group, all of it Falcon Air.
        assertEquals(4, shown.size)
        assertEquals(listOf("Falcon Air"), shown.map { text(it.findViewById(R.id.flight_row_going_leg), R.id.flight_leg_airline_name) }.distinct())
        // The second flight of the group is tapped, and the recorded intent carries it to the
        // details screen.
        shown[1].performClick()
        val intent = nextStarted(results)
        assertEquals(FlightDetailsActivity::class.java.name, intent.component!!.className)
        // The flight travels as a serializable extra under SELECTED_FLIGHT. Its 700 SAR price is a
        // double, so it is compared within 0.001.
        val flight = intent.getSerializableExtra("SELECTED_FLIGHT") as FlightDetails
        assertEquals("Falcon Air", flight.marketingAirline.name)
        assertEquals(700.0, flight.priceMap["SAR"]!!, 0.001)
    }
}
