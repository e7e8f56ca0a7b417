/*
 * Books flights as a guest against the test backend, from search through details and passenger
 * forms to payment. Helpers open a result's details and continue as a guest by cancelling the
 * login screen that the book button starts. They then drive the passenger screen, where each
 * form's Continue moves the pager to the next passenger. passengersOfTwoAdults chains the whole
 * path and returns the passenger screen. The tests then fill the forms, accept the dialog shown
 * after the last one, and read what the payment or rules screen is started with, or what the
 * backend received. The @Before resets the logged-in flag so that every test starts as a guest.
 */
package com.torrotia.book.flights

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.torrotia.backend.FlightsApi
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.flights.details.FlightDetailsActivity
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.pax.FlightPaxActivity
import com.torrotia.book.flights.pax.RulesActivity
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.passengers.form.PassengerFormFragment
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.payment.throughGateway
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.torrotia.book.base.common.SessionState
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens the details of the result row whose going airline is [airline]. */
fun openDetails(results: com.torrotia.book.flights.results.FlightResultsActivity, airline: String): FlightDetailsActivity {
    // The row is chosen by the airline name in its going leg, so the test does not depend on the
    // order of results.
    resultRows(results).first { text(it.findViewById(R.id.flight_row_going_leg), R.id.flight_leg_airline_name) == airline }.performClick()
    return open(nextStarted(results), FlightDetailsActivity::class.java)
}

/** Continue on the details: the guest is sent to log in, comes back without logging in, and the flight is re-priced. */
fun continueAsGuest(details: FlightDetailsActivity) {
    details.findViewById<View>(R.id.flight_details_book_button).performClick()
    val login = nextStarted(details)
    assertEquals(AuthActivity::class.java.name, login.component!!.className)
    // The login screen is never built; its RESULT_CANCELED goes straight to the details screen,
    // which then re-prices the flight before the next screen starts.
    shadowOf(details).receiveResult(login, Activity.RESULT_CANCELED, null)
    settle()
}

@RunWith(RobolectricTestRunner::class)
class FlightBookingTest {

    /** A new app process starts as a guest (the session's flag lives in memory only). */
    @Before
    fun startAsGuest() = SessionState.setLoggedIn(false)

    /** RUH → JED one way with Falcon Air: legs, terminals and fare shown; the same price goes on to the passengers. */
    @Test
    fun theDetailsAreShownAndRepricedBeforeThePassengers() {
        val details = openDetails(searchFlights("RUH", "JED", oneWay = true), "Falcon Air")
        val root = details.window.decorView
        // The fare is checked once as shown text and then as the SAR entry of the price map the
        // passenger screen receives.
        assertEquals("350", text(root, R.id.tvDetailsTotalFareAmount))
        val leg = details.findViewById<android.view.ViewGroup>(R.id.flight_details_going_segment_legs).getChildAt(0)
        assertEquals("Falcon Air FA101 - Economy", text(leg, R.id.airline_name))
        assertEquals("RUH", text(leg, R.id.leg_departure_airport))
        assertEquals("JED", text(leg, R.id.leg_arrival_airport))
        assertTrue(text(leg, R.id.leg_departure_terminal).contains("5"))
        // A one-way flight hides the return segment header.
        assertEquals(View.GONE, details.findViewById<View>(R.id.flight_details_return_segment_header).visibility)

        continueAsGuest(details)
        val pax = nextStarted(details)
        assertEquals(FlightPaxActivity::class.java.name, pax.component!!.className)
        assertEquals(350.0, (pax.getSerializableExtra("CURRENT_FLIGHT") as FlightDetails).priceMap["SAR"]!!, 0.001)
    }

    /** RUH → DXB with Falcon Air costs more now: the dialog says so, and Book now goes on with the new price. */
    @Test
    fun aHigherPriceIsShownBeforeGoingOn() {
        val details = openDetails(searchFlights("RUH", "DXB", oneWay = true), "Falcon Air")
        continueAsGuest(details)
        // The price-change dialog is waited for, and its message must name the new total of 760.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("760"))
        // The positive button goes on, and the passenger screen then gets 760 in SAR.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val pax = nextStarted(details)
        assertEquals(760.0, (pax.getSerializableExtra("CURRENT_FLIGHT") as FlightDetails).priceMap["SAR"]!!, 0.001)
    }

    /** Two adults: empty Continue shows the field errors; both forms filled, the booking's restrictions, then payment with the booking, unpaid. */
    @Test
    fun twoPassengersAreBookedAndSentToPayment() {
        val paxScreen = passengersOfTwoAdults()
        val first = form(paxScreen, 0)
        // Continue on an empty first form sets errors on all four required fields and leaves the
        // pager on page 0.
        first.findViewById<View>(R.id.book_button).performClick()
        settle()
        for (field in listOf(R.id.edFirstName, R.id.edLastName, R.id.edEmail, R.id.edMobile)) {
            assertNotNull(first.findViewById<TextInputLayout>(field).error)
        }
        assertEquals(0, paxScreen.findViewById<ViewPager>(R.id.flightPager).currentItem)

        // Only the first passenger gives an email and a mobile number; the second form passes with
        // its names alone.
        fill(first, "Sara", "Haddad", "sara@example.com", "501234567")
        first.findViewById<View>(R.id.book_button).performClick()
        settle()
        assertEquals(1, paxScreen.findViewById<ViewPager>(R.id.flightPager).currentItem)
        val second = form(paxScreen, 1)
        fill(second, "Omar", "Haddad")
        second.findViewById<View>(R.id.book_button).performClick()

        // After the last form, a dialog whose message includes "Names must match" is waited for;
        // accepting it starts payment with the booking's PNR.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.contains("Names must match") == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val payment = nextStarted(paxScreen)
        assertEquals(PaymentActivity::class.java.name, payment.component!!.className)
        val pnr = payment.getSerializableExtra("PNR_DATA") as PnrResponse
        assertTrue(pnr.cartID.isNotEmpty())
        // The payment URL ends with "pay/" followed by the cart id.
        assertTrue(pnr.paymentURL.endsWith("pay/" + pnr.cartID))
        assertEquals("sara@example.com", pnr.email)
        // The status header reads "Payment failed", so the booking is left unpaid.
        assertEquals("Payment failed", throughGateway(payment).findViewById<TextView>(R.id.statusHeader).text.toString())
    }

    /** Gulf Wind asks for an ID on domestic flights: each form asks for the ID type and number, and the booking carries them. */
    @Test
    fun aDomesticFlightAsksForThePassengersId() {
        val paxScreen = passengersOfTwoAdults("Gulf Wind")
        for ((index, name) in listOf("Sara", "Omar").withIndex()) {
            val form = form(paxScreen, index)
            // Focusing the ID type field opens a sheet for choosing the type, and pickInSheet taps
            // "National ID" there.
            form.findViewById<TextInputLayout>(R.id.lyIdType).editText!!.requestFocus()
            settle()
            pickInSheet(paxScreen, "National ID")
            // The number ends in the form's index, so the two passengers send 1012345670 and
            // 1012345671.
            form.findViewById<TextInputLayout>(R.id.edPassportNumber).editText!!.setText("101234567$index")
            if (index == 0) fill(form, name, "Haddad", "sara@example.com", "501234567") else fill(form, name, "Haddad")
            form.findViewById<View>(R.id.book_button).performClick()
            settle()
        }
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.contains("Infants") == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(PaymentActivity::class.java.name, nextStarted(paxScreen).component!!.className)
        // FlightsApi.bookings() holds what the backend received; the passengers of the last
        // booking carry ssrDocCode and ssrDocNumber in form order.
        val sent = FlightsApi.bookings().last().asJsonObject.getAsJsonArray("passengers").map { it.asJsonObject }
        assertEquals(listOf("NI-FOID 1012345670", "NI-FOID 1012345671"), sent.map { it.get("ssrDocCode").asString + " " + it.get("ssrDocNumber").asString })
    }

    /** The terms link opens the flight's fare rules. */
    @Test
    fun theTermsLinkShowsTheFareRules() {
        val paxScreen = passengersOfTwoAdults()
        form(paxScreen, 0).findViewById<View>(R.id.tvTermsAndConditions).performClick()
        val rules = nextStarted(paxScreen)
        assertEquals(RulesActivity::class.java.name, rules.component!!.className)
        val html = rules.getStringExtra("RULES_CONTENT")!!
        // The rules arrive as HTML in an extra, and the HTML itself is the failure message.
        assertTrue(html, html.contains("<b>Cancellation</b>") && html.contains("Cancellation before departure costs 150 SAR."))
        // Building the rules activity from the intent checks that it opens with that content.
        open(rules, RulesActivity::class.java)
    }

    /** Two adults' forms, then a new search for one adult and one child: the second flight's forms are an adult's and a child's. */
    @Test
    fun aNewMixOfTheSameCountGetsItsOwnForms() {
        assertEquals(listOf("Adult 1", "Adult 2"), tabTitles(passengersOfTwoAdults()))
        // A guest again, and the search form keeps the last search's two adults.
        SessionState.setLoggedIn(false)
        // The taps remove one of the two adults kept from the last search and add a child; the
        // count stays at two but the mix changes, and the tabs must follow the new mix.
        assertEquals(listOf("Adult 1", "Child 1"), tabTitles(passengersOfTwoAdults(taps = listOf(R.id.imgAdultsMinus, R.id.imgChildrenPlus))))
    }

    /** RUH → JED one way with [airline] for two adults (or the passengers that [taps] on the sheet give), through details to the passengers screen. */
    private fun passengersOfTwoAdults(airline: String = "Falcon Air", taps: List<Int> = listOf(R.id.imgAdultsPlus)): FlightPaxActivity {
        val search = openFlightSearch()
        search.findViewById<View>(R.id.flight_search_one_way).performClick()
        search.findViewById<View>(R.id.paxHolder).performClick()
        settle()
        // The passenger sheet is the most recently added fragment, and its plus, minus and done
        // buttons are tapped by id.
        val sheet = search.supportFragmentManager.fragments.last().requireView()
        taps.forEach { sheet.findViewById<View>(it).performClick() }
        sheet.findViewById<View>(R.id.pax_sheet_done_button).performClick()
        settle()
        // Airports are picked by typed text and by the shown code, which are the same here.
        pickAirport(search, R.id.flight_search_from_airport_holder, "RUH", "RUH")
        pickAirport(search, R.id.flight_search_to_airport_holder, "JED", "JED")
        search.findViewById<View>(R.id.flights_search_search_button).performClick()
        val results = open(nextStarted(search), com.torrotia.book.flights.results.FlightResultsActivity::class.java)
        // Each check first moves the clock 500 ms, so the results screen can load and inflate its
        // list.
        waitUntil { settle(500); results.findViewById<View>(R.id.flight_results_recycler_view) != null }
        val details = openDetails(results, airline)
        continueAsGuest(details)
        // A final settle lets the form fragments attach before form() reads them.
        return open(nextStarted(details), FlightPaxActivity::class.java).also { settle() }
    }

    private fun tabTitles(paxScreen: FlightPaxActivity): List<String> {
        val tabs = paxScreen.findViewById<TabLayout>(R.id.flightTabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /**
     * Forms are indexed in the fragment manager's order of PassengerFormFragments, which the tests
     * treat as passenger order.
     */
    private fun form(paxScreen: FlightPaxActivity, index: Int): View =
        paxScreen.supportFragmentManager.fragments.filterIsInstance<PassengerFormFragment>()[index].requireView()

    /**
     * Gender is always set to female; the email and mobile are typed only when given.
     */
    private fun fill(form: View, first: String, last: String, email: String? = null, mobile: String? = null) {
        form.findViewById<TextInputLayout>(R.id.edFirstName).editText!!.setText(first)
        form.findViewById<TextInputLayout>(R.id.edLastName).editText!!.setText(last)
        form.findViewById<RadioButton>(R.id.rdFemaleGender).performClick()
        email?.let { form.findViewById<TextInputLayout>(R.id.edEmail).editText!!.setText(it) }
        mobile?.let { form.findViewById<TextInputLayout>(R.id.edMobile).editText!!.setText(it) }
    }
}
