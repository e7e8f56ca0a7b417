/*
 * Tests the hotel results screen: the listing, sorting, currency, filtering, empty and error
 * states, star ratings read from a search answer, and a restart without criteria. The helpers at
 * the top read the list once it has rows and drive the list bottom sheet that Sort and Currency
 * open. Most tests search Dubai, wait for its four results, then act on the screen. The error
 * tests hand criteria for an unknown city straight to the screen's intent or to its view model.
 */
package com.torrotia.book.hotel

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.ListBottomSheetFragment
import com.torrotia.book.customUi.emptyView.EmptyView
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelDeserializer
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.hotel.result.HotelResultActivity
import com.torrotia.book.hotel.result.HotelResultViewModel
import com.torrotia.book.location.CityCountryNames
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The hotel rows on the results screen, once the search has answered. */
fun hotelRows(results: HotelResultActivity): List<View> {
    val list = results.findViewById<RecyclerView>(R.id.rvHotelResults)
    // The search answers after the screen opens, so this waits for rows. The no-results test reads
    // the adapter directly instead of calling this helper.
    waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
    return rows(list)
}

fun names(results: HotelResultActivity) = hotelRows(results).map { it.findViewById<TextView>(R.id.tvHotelName).text.toString() }

/** Chooses the option titled [title] in the open list sheet and presses Done. */
fun chooseInSheet(activity: HotelResultActivity, title: String) {
    idleFor()
    // single throws unless exactly one list sheet is attached.
    val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ListBottomSheetFragment<*>>().single()
    // The match is on containment, so the first row whose text includes the title is chosen.
    rows(sheet.requireView().findViewById(R.id.list_bottom_sheet_recycler)).first { row -> texts(row).any { title in it } }.performClick()
    sheet.requireView().findViewById<View>(R.id.list_bottom_sheet_done_button).performClick()
    idleFor()
}

@RunWith(RobolectricTestRunner::class)
class HotelResultTest {

    /** Dubai's four places with the header and each row's name, price, nights, address and stars or category. */
    @Test
    fun theResultsOfACityAreListed() {
        val results = searchDubai()
        val rows = hotelRows(results)
        assertEquals("Dubai", text(results, R.id.tvCityCriteria))
        // The header repeats the criteria: one night, one room and one passenger.
        assertEquals("1", text(results, R.id.tvNightCriteria))
        assertEquals("1", text(results, R.id.tvRoomCountCriteria))
        assertEquals("1", text(results, R.id.tvPaxCountCriteria))
        assertEquals(listOf("Creekside Grand Hotel", "Marina Pearl Hotel", "Al Fahidi Heritage Inn", "Downtown Residence Apartments"), names(results))
        val first = rows[0]
        assertEquals("720", first.findViewById<TextView>(R.id.tvHotelPrice).text.toString())
        assertEquals("SAR", first.findViewById<TextView>(R.id.tvHotelCurrency).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvHotelOffers).visibility)
        assertEquals("Stay for 1 night(s)", first.findViewById<TextView>(R.id.tvHotelNumberNights).text.toString())
        assertEquals("Deira, Dubai", first.findViewById<TextView>(R.id.tvHotelLocation).text.toString())
        // The 5-star hotel shows five star views. The apartment in row 3 shows the category name
        // Apartment.
        assertEquals(5, first.findViewById<android.view.ViewGroup>(R.id.hotel_row_category_stars).childCount)
        assertEquals("Apartment", rows[3].findViewById<TextView>(R.id.hotel_row_category_name).text.toString())
    }

    /** Sorting by price, lowest first. */
    @Test
    fun theResultsAreSortedByPrice() {
        val results = searchDubai()
        hotelRows(results)
        results.findViewById<View>(R.id.btnSort).performClick()
        chooseInSheet(results, "Price (low to high)")
        // Lowest price first. Creekside at 720 comes last, so the other three places cost less
        // than 720.
        assertEquals(listOf("Al Fahidi Heritage Inn", "Marina Pearl Hotel", "Downtown Residence Apartments", "Creekside Grand Hotel"), names(results))
    }

    /** Prices in the chosen currency, which the session keeps. */
    @Test
    fun thePricesFollowTheChosenCurrency() {
        val results = searchDubai()
        hotelRows(results)
        results.findViewById<View>(R.id.btnCurrency).performClick()
        chooseInSheet(results, "USD")
        val first = hotelRows(results)[0]
        assertEquals("USD", first.findViewById<TextView>(R.id.tvHotelCurrency).text.toString())
        // The first row, which showed 720 SAR, now shows 192 USD, so the amount is converted and
        // not just relabelled.
        assertEquals("192", first.findViewById<TextView>(R.id.tvHotelPrice).text.toString())
        // The chosen currency is kept in SessionState, not only on this screen.
        assertEquals("USD", SessionState.currencyCode)
    }

    /** The filter: Done narrows the list (name text, apartments), Cancel leaves it and its ticks, Clear resets. */
    @Test
    fun theFilterNarrowsTheList() {
        val results = searchDubai()
        hotelRows(results)
        results.findViewById<View>(R.id.btnFilter).performClick()
        idleFor()
        waitUntil { results.findViewById<RecyclerView>(R.id.rvHotelLocations)?.adapter?.itemCount ?: 0 > 0 }
        results.findViewById<RadioButton>(R.id.rdHotelPropertyTypeHotels).isChecked = true
        // With Hotels only and the name text al, Al Fahidi Heritage Inn is the only place kept, so
        // the lower-case al still matches the capital Al.
        results.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.edHotelName).editText!!.setText("al")
        results.findViewById<View>(R.id.btnDoneHotelFilter).performClick()
        idleFor()
        assertEquals(listOf("Al Fahidi Heritage Inn"), names(results))

        results.findViewById<View>(R.id.btnFilter).performClick()
        idleFor()
        val locations = results.findViewById<RecyclerView>(R.id.rvHotelLocations)
        waitUntil { locations.adapter?.itemCount ?: 0 > 0 }
        rows(locations).first { "Deira" in texts(it) }.findViewById<android.widget.CompoundButton>(R.id.chFilter).isChecked = true
        // Cancel closes the filter without applying the Deira tick, so the list keeps its one
        // hotel.
        results.findViewById<View>(R.id.tvFilterCancel).performClick()
        idleFor()
        assertEquals(listOf("Al Fahidi Heritage Inn"), names(results))

        results.findViewById<View>(R.id.btnFilter).performClick()
        idleFor()
        val again = results.findViewById<RecyclerView>(R.id.rvHotelLocations)
        waitUntil { again.adapter?.itemCount ?: 0 > 0 }
        // The panel reopened after Cancel shows no ticks, so the unapplied tick was dropped.
        assertTrue(rows(again).none { it.findViewById<android.widget.CompoundButton>(R.id.chFilter).isChecked })
        // Clear followed by Done resets the filter and brings back all four places.
        results.findViewById<View>(R.id.tvFilterClear).performClick()
        idleFor()
        results.findViewById<View>(R.id.btnDoneHotelFilter).performClick()
        idleFor()
        assertEquals(4, names(results).size)
    }

    /** An empty view made in code shows its no-results state as one from a layout does. */
    @Test
    fun anEmptyViewMadeInCodeShowsItsState() {
        // Built in code with only the application context, so no layout attributes are involved.
        val view = EmptyView(RuntimeEnvironment.getApplication())
        view.attributes.setSecondaryBodyText("No hotels found for your search")
        view.showFade()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals("No hotels found for your search", view.findViewById<TextView>(R.id.empty_text).text.toString())
    }

    /** A city without hotels shows the no-results view. */
    @Test
    fun aCityWithoutHotelsShowsTheEmptyView() {
        val search = openHotelSearch()
        pickCity(search, "Par", "Paris")
        search.findViewById<View>(R.id.btnSearch).performClick()
        val results = open(com.torrotia.book.nextStarted(search), HotelResultActivity::class.java)
        // The wait is on the message because hotelRows would wait for rows that never come.
        waitUntil { results.findViewById<TextView>(R.id.empty_text).text.toString() == "No hotels found for your search" }
        assertEquals(0, results.findViewById<RecyclerView>(R.id.rvHotelResults).adapter!!.itemCount)
    }

    /** The backend's error is shown, and dismissing it closes the results. */
    @Test
    fun aBackendErrorIsShownAndClosesTheResults() {
        val home = startHome()
        // The backend answers Atlantis with an error. The criteria go straight into the results
        // screen's intent, skipping the search form.
        val criteria = HotelSearchCriteria().apply { city = Gson().fromJson("""{"cityName":"Atlantis","cityCode":"ATL"}""", CityCountryNames::class.java) }
        val results = open(Intent(home, HotelResultActivity::class.java).putExtra("EXTRA_SEARCH_CRITERIA", criteria), HotelResultActivity::class.java)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("HTL01"))
        // Dismissing the error dialog finishes the results screen. idleFor lets the dismiss
        // callback run first.
        dialog.dismiss()
        idleFor()
        assertTrue(results.isFinishing)
    }

    /** After the filter closes, the list's view is new; a later search error is shown once. */
    @Test
    fun anErrorAfterTheFilterIsShownOnce() {
        val results = searchDubai()
        hotelRows(results)
        results.findViewById<View>(R.id.btnFilter).performClick()
        idleFor()
        results.findViewById<View>(R.id.tvFilterCancel).performClick()
        idleFor()
        assertEquals(4, names(results).size)
        val atlantis = HotelSearchCriteria().apply { city = Gson().fromJson("""{"cityName":"Atlantis","cityCode":"ATL"}""", CityCountryNames::class.java) }
        // The activity-scoped view model is the one the screen observes. Setting criteria on it
        // starts a new search for Atlantis without recreating the screen.
        ViewModelProvider(results)[HotelResultViewModel::class.java].setSearchCriteria(atlantis)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        idleFor()
        // Exactly one error dialog may be showing. Two would mean the error reached the screen
        // once for each list view it has had.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    /** A half-star category in the search answer gives its whole stars, whichever rule the hotel's code picks. */
    @Test
    fun aHalfStarCategoryIsRead() {
        val gson = GsonBuilder().registerTypeAdapter(Hotel::class.java, HotelDeserializer()).create()
        // For each dsysIdentifier, including 0, the category "3.5 Stars" reads as 3 whole stars
        // and the half is dropped.
        for (code in listOf(3000, 6000, 7000, 0)) {
            val hotel = gson.fromJson("""{"htlName":"Palm Inn","htlCategory":"3.5 Stars","dsysIdentifier":$code}""", Hotel::class.java)
            assertEquals(3, hotel.starRating)
        }
    }

    /** The restart on error codes 3001/3002 (no extra) searches again with the last criteria. */
    @Test
    fun aRestartWithoutCriteriaSearchesAgain() {
        val first = searchDubai()
        hotelRows(first)
        // CLEAR_TOP with no EXTRA_SEARCH_CRITERIA restarts the screen as after error 3001 or 3002.
        // The screen must fall back to the last criteria.
        val restarted = open(Intent(first, HotelResultActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), HotelResultActivity::class.java)
        assertEquals(4, names(restarted).size)
        // The same four results and the Dubai header show that the earlier search ran again.
        assertEquals("Dubai", text(restarted, R.id.tvCityCriteria))
    }
}
