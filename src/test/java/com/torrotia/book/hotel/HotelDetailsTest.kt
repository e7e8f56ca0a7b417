/*
 * Walks a guest from a hotel's result row through its detail tabs, the room choice, the guest
 * form, payment and the e-ticket. openDetails runs a city search and opens one result. openRooms
 * takes the footer tap through the login screen and cancels it, so the guest carries on. The tests
 * follow each screen's intent with nextStarted. asAGuest logs out before every test, which
 * openRooms depends on because it expects the login screen. The booking test also reads the stored
 * booking through HotelsApi and marks it paid through BookingsApi.
 */
package com.torrotia.book.hotel

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.tabs.TabLayout
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.GalleryActivity
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.hotel.details.HotelDetailsActivity
import com.torrotia.book.hotel.passenger.HotelPassengerActivity
import com.torrotia.book.hotel.room.SelectHotelRoomActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.payment.openTicket
import com.torrotia.book.payment.throughGateway
import com.torrotia.book.waitUntil
import com.torrotia.backend.BookingsApi
import com.torrotia.backend.HotelsApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens the details of the result row named [name] once they have loaded. */
fun openDetails(city: String, name: String): HotelDetailsActivity {
    val search = openHotelSearch()
    // Types the first three letters, for example Dub for Dubai, then picks the full city name.
    pickCity(search, city.take(3), city)
    search.findViewById<View>(R.id.btnSearch).performClick()
    val results = open(nextStarted(search), com.torrotia.book.hotel.result.HotelResultActivity::class.java)
    // Clicks the first row whose texts contain the name. A hotel whose name contains this one
    // would be picked instead if it came earlier in the list.
    hotelRows(results).first { name in texts(it) }.performClick()
    val details = open(nextStarted(results), HotelDetailsActivity::class.java)
    // The pager's adapter is set once the details have arrived. idleFor then lets the tabs settle
    // before the caller reads them.
    waitUntil { details.findViewById<ViewPager>(R.id.hotelDetailsPager).adapter != null }
    idleFor()
    return details
}

/** The guest's way to the rooms: the footer opens the login screen, and coming back goes on. */
fun openRooms(details: HotelDetailsActivity): Activity {
    details.findViewById<View>(R.id.hotelBookingFooter).performClick()
    val login = nextStarted(details)
    assertEquals(AuthActivity::class.java.name, login.component!!.className)
    // Returning RESULT_CANCELED from login acts as the guest going back without logging in. The
    // details screen must still go on to the rooms.
    shadowOf(details).receiveResult(login, Activity.RESULT_CANCELED, null)
    idleFor()
    return details
}

/**
 * Returns the TextInputLayout rather than its EditText, because the form's errors are read from
 * the layout.
 */
fun field(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id)

@RunWith(RobolectricTestRunner::class)
class HotelDetailsTest {

    @Before
    fun asAGuest() = SessionState.setLoggedIn(false)

    /** The four tabs: info with name, description and facility icons; sections switch tabs; the gallery opens at an image; back returns to info. */
    @Test
    fun theDetailsAreShownInTabs() {
        val details = openDetails("Dubai", "Creekside Grand Hotel")
        val tabs = details.findViewById<TabLayout>(R.id.tabHotelDetailsLayout)
        // The tabs come in pager order, and the indexes used below depend on it: 0 Hotel, 1
        // Images, 2 Facilities, 3 Location.
        assertEquals(listOf("Hotel", "Images", "Facilities", "Location"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Creekside Grand Hotel", text(details, R.id.tvHotelName))
        assertTrue(text(details, R.id.tvHotelInfoDesc).startsWith("A waterfront hotel"))
        assertEquals("Baniyas Road, Deira, Dubai", text(details, R.id.tvHotelAddress))
        assertEquals("720", text(details, R.id.tvFooterRoomPrice))
        assertEquals(5, rows(details.findViewById(R.id.rvHotelFacilities)).size)

        val pager = details.findViewById<ViewPager>(R.id.hotelDetailsPager)
        // Tapping the facilities section moves the pager to tab 2. Back then returns to tab 0
        // instead of leaving the screen.
        details.findViewById<View>(R.id.tvHotelFacilities).performClick()
        idleFor()
        assertEquals(2, pager.currentItem)
        details.onBackPressed()
        assertEquals(0, pager.currentItem)

        pager.currentItem = 1
        idleFor()
        val images = rows(details.findViewById(R.id.rvHotelImages))
        assertEquals(4, images.size)
        images[2].performClick()
        val gallery = nextStarted(details)
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        // The gallery starts at the tapped image. Row 2 gives START_POSITION 2, and that row is
        // the third image, creekside-3.jpg.
        assertEquals(2, gallery.getIntExtra("START_POSITION", -1))
        assertTrue((gallery.getSerializableExtra("IMAGES_PATHS") as List<*>)[2].toString().endsWith("creekside-3.jpg"))

        pager.currentItem = 2
        idleFor()
        // There are fifteen facility icons. The first five must be enabled and the one at index 12
        // must not be.
        val icons = rows(details.findViewById(R.id.rvHotelFac)).map { it.findViewById<View>(R.id.tvFactLabel) }
        assertEquals(15, icons.size)
        assertEquals(listOf(true, true, true, true, true), icons.take(5).map { it.isEnabled })
        assertEquals(false, icons[12].isEnabled)
        // Facilities outside the icon set appear as text in the other-facilities list.
        assertTrue(rows(details.findViewById(R.id.rvHotelOtherFac)).flatMap { texts(it) }.any { "business centre" in it })
        pager.currentItem = 3
        idleFor()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.hotelMapFolder).visibility)
        // The map holder is visible and the no-location text is gone, so this hotel has a
        // location.
        assertEquals(View.GONE, details.findViewById<View>(R.id.tvNoLocationFound).visibility)
    }

    /** Leaving the location tab and coming back keeps one map on it. */
    @Test
    fun theLocationTabKeepsOneMap() {
        val details = openDetails("Dubai", "Creekside Grand Hotel")
        val pager = details.findViewById<ViewPager>(R.id.hotelDetailsPager)
        // The order is Location, then Hotel, then Location again, so the location tab is shown
        // twice.
        for (tab in listOf(3, 0, 3)) {
            pager.currentItem = tab
            idleFor()
        }
        // One child means the second visit kept the existing map instead of adding another.
        assertEquals(1, details.findViewById<android.view.ViewGroup>(R.id.hotelMapFolder).childCount)
    }

    /** A guest goes through the login screen to the rooms; choosing one opens the guest form for it. */
    @Test
    fun aRoomIsChosen() {
        val details = openDetails("Dubai", "Creekside Grand Hotel")
        openRooms(details)
        val rooms = open(nextStarted(details), SelectHotelRoomActivity::class.java)
        val rows = rows(rooms.findViewById(R.id.rvHotelRooms))
        assertEquals(listOf("Deluxe King Room", "Creek View Suite"), rows.map { it.findViewById<TextView>(R.id.tvRoomName).text.toString() })
        assertEquals("Meal: Half board", rows[1].findViewById<TextView>(R.id.tvRoomMeal).text.toString())
        // Half board and the price 1350.0 belong to the second room, the one clicked below. Room
        // prices keep a decimal, unlike the footer's 720.
        assertEquals("1350.0", rows[1].findViewById<TextView>(R.id.tvRoomPrice).text.toString())
        rows[1].performClick()
        val guests = nextStarted(rooms)
        assertEquals(HotelPassengerActivity::class.java.name, guests.component!!.className)
        // EXTRA_ROOM_INDEX is the clicked row's position: 1 for the second room.
        assertEquals(1, guests.getIntExtra("EXTRA_ROOM_INDEX", -1))
    }

    /** A hotel with no rooms shows the no-rooms dialog and opens nothing. */
    @Test
    fun aHotelWithoutRoomsSaysSo() {
        val details = openDetails("Cairo", "Nile Garden Hotel")
        openRooms(details)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No rooms are available at this hotel.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The no-rooms dialog replaces the room list, and no screen is started.
        assertNull(shadowOf(details).peekNextStartedActivity())
    }

    /** The lead guest's form: Book with missing fields shows errors; filled in, the booking goes to payment, where unpaid it fails; marked paid, Try again confirms it and opens its e-ticket. */
    @Test
    fun theGuestFormBooksAndOpensPayment() {
        val details = openDetails("Dubai", "Marina Pearl Hotel")
        openRooms(details)
        val rooms = open(nextStarted(details), SelectHotelRoomActivity::class.java)
        rows(rooms.findViewById(R.id.rvHotelRooms))[0].performClick()
        val form = open(nextStarted(rooms), HotelPassengerActivity::class.java)
        idleFor()
        assertEquals("540.0", text(form, R.id.tvDetailsTotalFareAmount))
        form.findViewById<View>(R.id.tvTermsAndConditions).performClick()
        assertTrue(nextStarted(form).getStringExtra("RULES_CONTENT")!!.startsWith("Check-in from 15:00"))

        // Book on an empty form must put errors on the required fields and start no payment
        // screen.
        form.findViewById<View>(R.id.book_button).performClick()
        idleFor()
        assertNotNull(field(form, R.id.edFirstName).error)
        assertNotNull(field(form, R.id.edEmail).error)
        assertNull(shadowOf(form).peekNextStartedActivity())

        form.findViewById<RadioButton>(R.id.rdFemaleGender).isChecked = true
        field(form, R.id.edFirstName).editText!!.setText("Layla")
        field(form, R.id.edLastName).editText!!.setText("Haddad")
        field(form, R.id.edEmail).editText!!.setText("layla@example.com")
        field(form, R.id.edMobile).editText!!.setText("501234567")
        form.findViewById<View>(R.id.book_button).performClick()
        val payment = nextStarted(form)
        assertEquals(PaymentActivity::class.java.name, payment.component!!.className)
        // The PNR passed to payment carries the cart ID. That ID keys the backend's stored booking
        // and ends both the payment URL and the ticket URL.
        val pnr = payment.getSerializableExtra("PNR_DATA") as PnrResponse
        val booking = HotelsApi.booking(pnr.cartID)!!
        assertEquals("Marina Pearl Hotel", booking["hotelName"].asString)
        assertTrue(pnr.paymentURL.endsWith("pay/" + pnr.cartID))

        // The cart is still unpaid in the backend, so the gateway round trip ends on the failure
        // screen.
        val failed = throughGateway(payment)
        assertEquals("Payment failed", failed.findViewById<TextView>(R.id.statusHeader).text.toString())
        // Marking the cart paid before Try again makes the second round trip succeed. Try again
        // starts a new payment screen, which is followed with nextStarted.
        BookingsApi.markPaid(pnr.cartID)
        failed.findViewById<View>(R.id.tryAgainButton).performClick()
        val paid = throughGateway(nextStarted(failed))
        assertEquals("Booking confirmed", paid.findViewById<TextView>(R.id.statusHeader).text.toString())
        val url = openTicket(paid)
        assertTrue(url, url.endsWith("tickets/" + pnr.cartID))
    }
}
