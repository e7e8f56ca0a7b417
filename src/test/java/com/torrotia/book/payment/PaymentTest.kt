/*
 * Tests the payment screen and the status screen it leads to. booking registers a flight with
 * BookingsApi and builds the PnrResponse the app pays with, and pay launches PaymentActivity from
 * Home. throughGateway then plays the browser's part: it reads the gateway page and hands the
 * page's redirect link to the screen's web view client, which starts the status screen. Whether
 * BookingsApi has the cart marked paid decides whether failure or success is shown. openTicket
 * waits until the status screen has found the booking before tapping its e-ticket button.
 */
package com.torrotia.book.payment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.google.gson.JsonParser
import com.torrotia.backend.BookingsApi
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.continueToDriver
import com.torrotia.book.cars.openCarDetails
import com.torrotia.book.cars.submitDriver
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.common.payment.PaymentActivity
import com.torrotia.book.common.payment.PaymentStatusActivity
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.home.HomeActivity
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
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Taps the status screen's e-ticket button once the booking is found, and returns the address the ticket page loads. */
fun openTicket(status: PaymentStatusActivity): String {
    val ticketButton = status.findViewById<TextView>(R.id.viewTicketButton)
    // The button shows this text only after the booking has been looked up, so tapping any earlier
    // would be too soon.
    waitUntil { ticketButton.text.toString() == "View e-ticket" }
    ticketButton.performClick()
    val ticket = open(nextStarted(status), AlsWebActivity::class.java)
    // The ticket page must carry the E-ticket title before its web view address is returned.
    assertEquals("E-ticket", ticket.supportActionBar!!.title.toString())
    return shadowOf(ticket.findViewById<WebView>(R.id.als_web_view)).lastLoadedUrl
}

/** Opens the payment screen [started], lets its web view follow the gateway's page, and opens the status screen. */
fun throughGateway(started: Intent): PaymentStatusActivity {
    val payment = open(started, PaymentActivity::class.java)
    // The screen was launched with a PnrResponse under PNR_DATA; its payment address is what the
    // web view must load.
    val pnr = started.getSerializableExtra("PNR_DATA") as PnrResponse
    val webView = payment.findViewById<WebView>(R.id.paymentWebView)
    // The screen loads the gateway's address as the first page.
    assertEquals(pnr.paymentURL, shadowOf(webView).lastLoadedUrl)
    // The browser's part: the page's redirect reaches the screen's web view client.
    val next = Regex("href=\"([^\"]+)\"").find(URL(pnr.paymentURL).readText())!!.groupValues[1]
    // The first href in the gateway page is handed to the client as the page's next navigation; if
    // the page has no link, the !! fails the test.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next)
    return open(nextStarted(payment), PaymentStatusActivity::class.java)
}

/** The payment page of a booking and the status screen it leads to. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    /** A flight booking the stand-in has taken, and the booking answer the app pays it with. */
    private fun booking(cartId: String): PnrResponse {
        BookingsApi.add(JsonParser.parseString("""{"cartId": "$cartId", "bookingDate": "15-12-2026", "currency": "SAR",
            "amount": 980.0, "email": "sara@example.com", "mobile": "966500000001",
            "flights": [{"orgAirport": "RUH", "destAirport": "JED", "departureDate": "10-01-2027", "returnDate": "12-01-2027"}]}""").asJsonObject)
        // The PnrResponse carries the same cart id and contact details as the booking registered
        // above, and its payment address comes from BookingsApi.
        return PnrResponse(cartID = cartId, paymentURL = BookingsApi.paymentUrl(cartId), mobile = "966500000001", email = "sara@example.com")
    }

    /** Opens the payment screen from Home and goes through the gateway's page to the status screen. */
    private fun pay(pnr: PnrResponse): PaymentStatusActivity {
        val home = startHome()
        // launch starts the screen from Home, and nextStarted then picks up the intent it fired.
        PaymentActivity.launch(pnr, home)
        return throughGateway(nextStarted(home))
    }

    /** Unpaid (the gateway's default): the failure status; try again returns to the payment, new search to Home. */
    @Test
    fun anUnpaidBookingReachesTheFailureStatus() {
        val pnr = booking("TRPAY0001")
        val status = pay(pnr)
        assertEquals("Payment failed", status.findViewById<TextView>(R.id.statusHeader).text.toString())
        // The try-again button is shown only in the failure state.
        assertEquals(View.VISIBLE, status.findViewById<View>(R.id.tryAgainButton).visibility)

        status.findViewById<View>(R.id.tryAgainButton).performClick()
        val retry = nextStarted(status)
        assertEquals(PaymentActivity::class.java.name, retry.component!!.className)
        // The retry carries a PnrResponse equal to the one just paid, so the same booking is paid
        // again.
        assertEquals(pnr, retry.getSerializableExtra("PNR_DATA"))
        status.findViewById<View>(R.id.newSearchButton).performClick()
        // New search leads back to Home.
        assertEquals(HomeActivity::class.java.name, nextStarted(status).component!!.className)
    }

    /** Marked paid by the test: the success status with the reference and email; the e-ticket opens its page. */
    @Test
    fun aPaidBookingReachesSuccessWithItsReference() {
        val pnr = booking("TRPAY0002")
        // The cart is marked paid before the gateway step, so the status lookup finds it already
        // paid.
        BookingsApi.markPaid("TRPAY0002")
        val status = pay(pnr)
        assertEquals("Booking confirmed", status.findViewById<TextView>(R.id.statusHeader).text.toString())
        assertEquals("TRPAY0002", status.findViewById<TextView>(R.id.referenceNumberValue).text.toString())
        assertEquals("sara@example.com", status.findViewById<TextView>(R.id.emailValue).text.toString())
        val url = openTicket(status)
        assertTrue(url, url.endsWith("tickets/TRPAY0002"))
    }

    /** A car booked by a guest and marked paid: its status screen finds it by the driver's mobile and opens its e-ticket. */
    @Test
    fun aPaidCarBookingOpensItsETicket() {
        // Logging out makes this a guest booking, which the status screen finds by the driver's
        // mobile number.
        SessionState.setLoggedIn(false)
        // Helpers from the car tests go from the car's details through the driver form and return
        // the resulting PnrResponse.
        val pnr = submitDriver(continueToDriver(openCarDetails("Kia Picanto or similar")))
        BookingsApi.markPaid(pnr.cartID)
        val url = openTicket(pay(pnr))
        assertTrue(url, url.endsWith("tickets/" + pnr.cartID))
    }

    /** A script of the page that fails to load, and a link to an app that isn't installed: the payment page stays open. */
    @Test
    fun aFailedScriptOrAnUnhandledAppLinkKeepsThePaymentPage() {
        val pnr = booking("TRPAY0003")
        val home = startHome()
        PaymentActivity.launch(pnr, home)
        val payment = open(nextStarted(home), PaymentActivity::class.java)
        val webView = payment.findViewById<WebView>(R.id.paymentWebView)
        // A request that is not for the main frame stands for a script on the page, not for the
        // page itself.
        val script = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(pnr.paymentURL + "/tracker.js")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // An error on a resource that is not the main frame does not open a dialog.
        shadowOf(webView).webViewClient.onReceivedError(webView, script, error)
        assertNull(ShadowDialog.getLatestDialog())

        // With checkActivities(true), Robolectric fails any startActivity whose intent no
        // installed activity can handle, as a device would for an app that is not installed.
        shadowOf(payment.application).checkActivities(true)
        // The client returns true, which means it has dealt with the link and the web view does
        // not load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "bankapp://pay?cart=TRPAY0003"))
        assertFalse(payment.isFinishing)
        // The web view still shows the gateway page, and the screen is not finishing.
        assertEquals(pnr.paymentURL, shadowOf(webView).lastLoadedUrl)
    }
}
