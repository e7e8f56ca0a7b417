/*
 * Tests of the car results list: its order, rows, sorting, currency, supplier filter, and empty
 * and failed searches. openCarResults fills the search screen and opens the results. resultRows
 * waits until the adapter has items and the expected number of rows is laid out. chooseInSheet
 * taps an option in the list sheet that the sort and currency buttons open. The tests compare rows
 * by the names, prices and ratings they show.
 */
package com.torrotia.book.cars

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.PreferenceStore
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.results.CarResultActivity
import com.torrotia.book.cars.results.CarResultsAdapter
import com.torrotia.book.open
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The results screen for a pick-up (through the spinners, or the airport tab when [airport] is given). */
fun openCarResults(country: String, city: String, location: String, airport: String? = null, dropOffAirport: String? = null): CarResultActivity {
    val search = openCarSearch()
    // The airport tab is used when an airport is given; otherwise the pick-up goes through the
    // country, city and location spinners.
    if (airport != null) pickAirportLocation(search, R.id.pickupCityHolder, airport, airport)
    else pickUpThroughSpinners(search, country, city, location)
    if (dropOffAirport != null) {
        // The same-location box is tapped first, and only then is a separate drop-off airport
        // picked.
        search.findViewById<CheckBox>(R.id.chSameLocation).performClick()
        carSettle()
        pickAirportLocation(search, R.id.dropCityHolder, dropOffAirport, dropOffAirport)
    }
    search.findViewById<View>(R.id.btnCarsSearch).performClick()
    return open(com.torrotia.book.nextStarted(search), CarResultActivity::class.java)
}

/** The result rows once the search has answered. */
fun resultRows(results: FragmentActivity, count: Int? = null): List<View> {
    val list = results.findViewById<RecyclerView>(R.id.rvCarResults)
    // With count null any non-empty list passes. With a count, the laid-out rows must number
    // exactly that, which also waits for a changed list to settle.
    waitUntil { list.adapter!!.itemCount > 0 && (count == null || carRows(list).size == count) }
    return carRows(list)
}

fun names(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.tvCarName).text.toString() }

/** Picks [title] in the open list sheet and taps Done. */
fun chooseInSheet(activity: FragmentActivity, title: String) {
    carSettle()
    // The sheet is taken to be the fragment added last, which is the one the tap just opened.
    val sheet = activity.supportFragmentManager.fragments.last().requireView()
    // A row matches when any text in it starts with the title, so "US" picks the first row whose
    // text begins with it.
    carRows(sheet.findViewById(R.id.list_bottom_sheet_recycler)).first { row -> texts(row).any { it.startsWith(title) } }.performClick()
    sheet.findViewById<View>(R.id.list_bottom_sheet_done_button).performClick()
    carSettle()
}

/**
 * The walk is depth-first, so texts come in layout order; views that are neither a TextView nor a
 * ViewGroup add nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The Olaya Street cars ordered from cheapest to dearest, which is the default order.
 */
const val OLAYA_BY_PRICE = "Kia Picanto or similar,Toyota Yaris or similar,Hyundai Accent or similar,Toyota Camry or similar,Chevrolet Tahoe or similar"

@RunWith(RobolectricTestRunner::class)
class CarResultsTest {

    /** A fresh start's currency (the session is kept in memory between tests). */
    @Before
    fun freshSession() {
        SessionState.currencyCode = "SAR"
    }

    /**
     * A place with five cars: a row each, cheapest first, with the toolbar summary and the row's details; a row that
     * showed a car with no supplier shows the next car's supplier logo again.
     */
    @Test
    fun theCarsAtThePickUpPlaceAreListedCheapestFirst() {
        val results = openCarResults("Saudi Arabia", "Riyadh", "Olaya Street")
        val rows = resultRows(results, 5)
        assertEquals(OLAYA_BY_PRICE, names(rows).joinToString(","))
        assertEquals("Olaya Street", carText(results, R.id.criteriaCity))
        val first = rows[0]
        fun t(id: Int) = first.findViewById<TextView>(id).text.toString()
        // The cheapest car shows 70 SAR, and only its row is marked best value.
        assertEquals("70", t(R.id.tvHotelPrice))
        assertEquals("SAR", t(R.id.tvRoomCurrencyCode))
        assertEquals("Mini", t(R.id.tvCarClass))
        assertEquals("Olaya Street", t(R.id.tvCarPickLocationHeader))
        assertEquals("4", t(R.id.tvPersonsCount))
        assertEquals("2", t(R.id.tvDoorsCountLabel))
        assertEquals("No A/C", t(R.id.tvCarAirConditioned))
        assertEquals("Manual", t(R.id.tvCarGear))
        assertEquals("5.6", t(R.id.tvRatingValue))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvBestValue).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tvBestValue).visibility)

        val list = results.findViewById<RecyclerView>(R.id.rvCarResults)
        val holder = list.findViewHolderForAdapterPosition(0) as CarResultsAdapter.CarViewHolder
        // Binding an empty CarDetails hides the supplier logo. Binding the real car again must
        // show it, because a holder is reused for whichever car comes next.
        holder.bind(CarDetails())
        assertEquals(View.GONE, first.findViewById<View>(R.id.imgCarSupplier).visibility)
        holder.bind((list.adapter as CarResultsAdapter).getItem(0))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imgCarSupplier).visibility)
    }

    /** The sort sheet: rating high to low reorders the list. */
    @Test
    fun theListIsSortedByRating() {
        val results = openCarResults("Saudi Arabia", "Riyadh", "Olaya Street")
        resultRows(results, 5)
        results.findViewById<View>(R.id.btnSort).performClick()
        chooseInSheet(results, "Rating: high to low")
        // Sorting is done once the Camry, the highest rated, comes first.
        waitUntil { names(resultRows(results)).first() == "Toyota Camry or similar" }
        // Ratings run from 9.0 down to 5.6, and the cheapest car, the Kia, has the lowest.
        assertEquals(listOf("9.0", "8.4", "7.1", "6.5", "5.6"), resultRows(results).map { it.findViewById<TextView>(R.id.tvRatingValue).text.toString() })
    }

    /** The currency sheet: USD prices on every row, and the choice kept. */
    @Test
    fun pricesFollowTheChosenCurrency() {
        val results = openCarResults("Saudi Arabia", "Riyadh", "Olaya Street")
        resultRows(results, 5)
        results.findViewById<View>(R.id.btnCurrency).performClick()
        chooseInSheet(results, "US")
        val rows = resultRows(results, 5)
        // The rows keep the same order, now priced in USD; the 70 SAR Kia shows 19.
        assertEquals(listOf("19", "25", "29", "48", "104"), rows.map { it.findViewById<TextView>(R.id.tvHotelPrice).text.toString() })
        assertTrue(rows.all { it.findViewById<TextView>(R.id.tvRoomCurrencyCode).text == "USD" })
        // The choice is held in the session and also stored under CURRENT_CURRENCY_CODE; the SAR
        // default shows the stored value was written.
        assertEquals("USD", SessionState.currencyCode)
        assertEquals("USD", PreferenceStore.getString("CURRENT_CURRENCY_CODE", "SAR"))
    }

    /**
     * The filter: Hertz only narrows the list; Cancel leaves it; Clear and Done give all back. Back from the filter
     * three times, the list is redrawn once for a new result.
     */
    @Test
    fun aSupplierFilterNarrowsTheList() {
        val results = openCarResults("Saudi Arabia", "Riyadh", "Olaya Street")
        resultRows(results, 5)
        results.findViewById<View>(R.id.btnFilter).performClick()
        carSettle()
        val suppliers = results.findViewById<RecyclerView>(R.id.rvSuppliers)
        // The Olaya Street cars come from three suppliers.
        waitUntil { carRows(suppliers).size == 3 }
        carRows(suppliers).first { it.findViewById<TextView>(R.id.tvFilterName).text == "Hertz" }.findViewById<View>(R.id.chFilter).performClick()
        results.findViewById<View>(R.id.btnDoneCarFilter).performClick()
        carSettle()
        waitUntil { names(resultRows(results)).size == 2 }
        // Hertz supplies only the Camry and the Tahoe.
        assertEquals("Toyota Camry or similar,Chevrolet Tahoe or similar", names(resultRows(results)).joinToString(","))

        results.findViewById<View>(R.id.btnFilter).performClick()
        carSettle()
        // Cancel leaves the earlier Hertz filter in place.
        results.findViewById<View>(R.id.tvFilterCancel).performClick()
        carSettle()
        assertEquals(2, resultRows(results).size)

        results.findViewById<View>(R.id.btnFilter).performClick()
        carSettle()
        results.findViewById<View>(R.id.tvFilterClear).performClick()
        carSettle()
        results.findViewById<View>(R.id.btnDoneCarFilter).performClick()
        carSettle()
        waitUntil { resultRows(results).size == 5 }
        assertEquals(OLAYA_BY_PRICE, names(resultRows(results)).joinToString(","))

        var redrawn = 0
        // The observer is registered after the filter steps, so only redraws from the next sort
        // count. Range notifications do not call onChanged.
        results.findViewById<RecyclerView>(R.id.rvCarResults).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redrawn++ }
        })
        results.findViewById<View>(R.id.btnSort).performClick()
        chooseInSheet(results, "Rating: high to low")
        waitUntil { names(resultRows(results)).first() == "Toyota Camry or similar" }
        // One redraw and no more, however many times the filter was opened before.
        assertEquals(1, redrawn)
    }

    /** A place with one car: every price is equal, and the filter still opens with its bounds. */
    @Test
    fun theFilterOpensWhenAllPricesAreEqual() {
        val results = openCarResults("United Arab Emirates", "Dubai", "Dubai Marina")
        resultRows(results, 1)
        results.findViewById<View>(R.id.btnFilter).performClick()
        carSettle()
        // The bounds fill in after the sheet opens, hence the wait; with one car, both bounds are
        // 180.
        waitUntil { carText(results, R.id.carFilterPriceMax) == "180" }
        assertEquals("180", carText(results, R.id.carFilterPriceMin))
        results.findViewById<View>(R.id.btnDoneCarFilter).performClick()
        carSettle()
        assertEquals(1, resultRows(results).size)
    }

    /** No car at the pick-up airport: the empty view says so. */
    @Test
    fun noCarsShowTheEmptyView() {
        // The empty country, city and location are not used, because the airport tab is.
        val results = openCarResults("", "", "", airport = "DXB")
        waitUntil { carText(results, R.id.empty_text) == "No cars found for your search" }
        // The adapter holds no cars at all, rather than rows that are merely hidden.
        assertEquals(0, results.findViewById<RecyclerView>(R.id.rvCarResults).adapter!!.itemCount)
    }

    /** A drop-off the pick-up doesn't serve: the backend's error in a dialog, which closes the results. */
    @Test
    fun aFailedSearchShowsAnErrorAndCloses() {
        val results = openCarResults("", "", "", airport = "RUH", dropOffAirport = "JED")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the backend's error code is checked, not the wording around it.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("4003"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        carSettle()
        // Confirming the dialog finishes the results screen.
        assertTrue(results.isFinishing)
    }
}
