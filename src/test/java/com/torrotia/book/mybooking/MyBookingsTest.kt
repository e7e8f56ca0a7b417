/*
 * Checks the My bookings screen that a logged-in user opens from Home's drawer. A flight booking
 * and a hotel booking are registered with BookingsApi under the email the test then logs in with,
 * and only the flight is marked paid. The list is read group by group, and the status of each row
 * is checked against its payment state. Finally, the paid flight row is tapped to check the
 * address its ticket page loads.
 */
package com.torrotia.book.mybooking

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.torrotia.backend.BookingsApi
import com.torrotia.book.R
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.home.clickMenuItem
import com.torrotia.book.myBooking.MyBookingActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My bookings from the drawer, for a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MyBookingsTest {

    /** The user's flight and hotel bookings (and the car one on file), grouped; a confirmed row opens its ticket page. */
    @Test
    fun myBookingsListsTheUsersFlightAndHotelBookings() {
        // Both bookings use the login's email, which is how they become this user's bookings.
        BookingsApi.add(JsonParser.parseString("""{"cartId": "TRMY0001", "bookingDate": "01-12-2026", "currency": "SAR", "amount": 760.0,
            "email": "john@example.com", "flights": [{"orgAirport": "RUH", "destAirport": "CAI", "departureDate": "05-02-2027", "returnDate": null}]}""").asJsonObject)
        BookingsApi.add(JsonParser.parseString("""{"cartId": "TRMY0002", "bookingDate": "02-12-2026", "currency": "SAR", "amount": 1200.0,
            "email": "john@example.com", "hotels": [{"hotelName": "Nile View Hotel", "city": "Cairo", "amount": "1200", "checkIn": "05-02-2027", "checkOut": "08-02-2027"}]}""").asJsonObject)
        // Only the flight is paid, so row 1 reads Confirmed and the hotel in row 3 reads Pending.
        BookingsApi.markPaid("TRMY0001")
        val home = startHome()
        var loggedIn = false
        // The login callback sets the flag only on success, so the wait below ends only after a
        // successful login.
        home.userRepo.login("john@example.com", "travel99") { loggedIn = it.data?.isSuccess() == true }
        waitUntil { loggedIn }
        clickMenuItem(home, "My bookings")
        val screen = open(nextStarted(home), MyBookingActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvMyBookings)
        waitUntil { list.adapter!!.itemCount > 0 }
        // measure(0, 0) is an unspecified spec, and the fixed layout size then attaches the header
        // and booking rows.
        list.measure(0, 0); list.layout(0, 0, 600, 2000)
        // Each row is either a group header or a booking, so each row yields the first of its
        // header text or its title that exists.
        val texts = (0 until list.childCount).map { row ->
            listOf(R.id.tvHeaderBooking, R.id.tvTitle).mapNotNull { list.getChildAt(row).findViewById<TextView>(it)?.text?.toString() }.first()
        }
        // The car group comes from a booking already on file for this user, not from one added in
        // this test.
        assertEquals(listOf("Flight bookings", "RUH - CAI", "Hotel bookings", "Nile View Hotel", "Car rental bookings", "Toyota Corolla"), texts)
        assertEquals("Confirmed", list.getChildAt(1).findViewById<TextView>(R.id.tvTicketStatus).text.toString())
        assertEquals("Pending", list.getChildAt(3).findViewById<TextView>(R.id.tvTicketStatus).text.toString())

        list.getChildAt(1).performClick()
        val ticket = open(nextStarted(screen), AlsWebActivity::class.java)
        val url = shadowOf(ticket.findViewById<android.webkit.WebView>(R.id.als_web_view)).lastLoadedUrl
        // The address ends with the paid flight's cart id, so the tapped row opened its own
        // ticket.
        assertTrue(url, url.endsWith("tickets/TRMY0001"))
    }
}
