/*
 * Shows the outcome of a payment, driven by two intent extras that launch writes: a PnrResponse
 * and a success flag. On success it fills in the email and reference number, logs the final screen
 * and requests bookings by mobile and cart ID. The first booking returned is kept for opening the
 * e-ticket and for purchase logging. On failure it hides the ticket area and offers a retry that
 * relaunches the payment screen with the same response. Back and the new search button both return
 * to the home screen, and the analytics screen name follows the response's product type.
 */
package com.torrotia.book.common.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrotia.book.R
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.ui.AlsWebActivity
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.booking.BookingSummary
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.home.HomeActivity
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.setEnabledWithAlpha

class PaymentStatusActivity : BaseActivity() {

    /**
     * Assigned in onCreate before observeBookings reads it, so the fetch never sees an
     * uninitialised property.
     */
    private lateinit var viewModel: PaymentViewModel
    private var pnrResponse: PnrResponse? = null
    /**
     * Set only by showBooking; it stays null until the fetch ends, and after an error or an empty
     * list, in which case openETicket shows the in-progress message.
     */
    private var booking: BookingSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra, or one of another type, gives null; the email and reference fields stay
        // empty and retry does nothing. Read before super.onCreate, which logs analyticsScreen.
        pnrResponse = intent.getSerializableExtra(PNR_RESPONSE_KEY) as? PnrResponse
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_status)

        supportActionBar?.title = getLocalizedString(R.string.payment_status_title)
        enableHomeButton()
        setHomeIndicator(R.drawable.close_icon)

        populateLabels()

        viewModel = obtainViewModel(PaymentViewModel::class.java)

        // A missing flag defaults to false, so the failure layout is shown.
        val isSuccess = intent.getBooleanExtra(IS_SUCCESS_KEY, false)

        if (isSuccess) {
            findViewById<RelativeLayout>(R.id.successInfoHolder).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.statusIcon).setImageResource(R.drawable.ic_payment_success)

            findViewById<TextView>(R.id.statusHeader).text = getLocalizedString(R.string.payment_status_success_header)
            findViewById<TextView>(R.id.statusMessage).text = getLocalizedString(R.string.payment_status_success_message)
            findViewById<TextView>(R.id.emailValue).text = pnrResponse?.email
            findViewById<TextView>(R.id.referenceNumberValue).text = pnrResponse?.cartID
            findViewById<FrameLayout>(R.id.viewTicketHolder).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tryAgainButton).visibility = View.GONE

            trackScreen()
            // Bookings are fetched only on the success path; on failure the ticket area is hidden
            // and booking is never set.
            observeBookings()
        } else {
            findViewById<RelativeLayout>(R.id.successInfoHolder).visibility = View.GONE
            findViewById<ImageView>(R.id.statusIcon).setImageResource(R.drawable.ic_payment_failed)

            findViewById<TextView>(R.id.statusHeader).text = getLocalizedString(R.string.payment_status_failed_header)
            findViewById<TextView>(R.id.statusMessage).text = getLocalizedString(R.string.payment_status_failed_message)
            findViewById<FrameLayout>(R.id.viewTicketHolder).visibility = View.GONE

            findViewById<TextView>(R.id.tryAgainButton).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tryAgainButton).setOnClickListener(DebouncedClickListener {
            // The launched payment screen opens on top; this activity is not finished here, so it
            // stays beneath it.
            pnrResponse?.let {
                PaymentActivity.launch(it, this)
            }
        })
        findViewById<TextView>(R.id.newSearchButton).setOnClickListener(DebouncedClickListener {
            navigateHome()
        })
        findViewById<TextView>(R.id.viewTicketButton).setOnClickListener(DebouncedClickListener {
            openETicket()
        })
    }

    private fun observeBookings() {
        // Without a response both lookup keys become empty strings, and the repository decides
        // what that returns.
        val mobile = pnrResponse?.mobile ?: ""
        val cartID = pnrResponse?.cartID ?: ""
        viewModel.fetchBookings(mobile, cartID).observe(this) {
            // A null resource falls into the else branch and changes nothing. A SUCCESS whose data
            // is null or whose list is empty yields a null booking, handled exactly like ERROR.
            when (it?.status) {
                ResultStatus.LOADING -> setLoading(true)
                ResultStatus.SUCCESS -> showBooking(it?.data?.myBookings?.firstOrNull())
                ResultStatus.ERROR -> showBooking(null)
                else -> {}
            }
        }
    }

    /**
     * A purchase is logged in both branches; only the source of the BookingSummary differs.
     */
    private fun showBooking(booking: BookingSummary?) {
        this.booking = booking
        setLoading(false)
        if (booking != null) {
            analyticsManager.logPurchase(booking, pnrResponse?.sourceModel)
        } else {
            // Example: the fetch returns an empty myBookings list, so the field stays null, a
            // purchase is logged from a summary built from the response, and the missing booking
            // is reported with its cart ID, email and mobile.
            pnrResponse?.let { pnrResponse ->
                val booking = BookingSummary(pnrResponse)
                analyticsManager.logPurchase(booking, pnrResponse.sourceModel)
                analyticsManager.logMissingBooking(
                    pnrResponse.cartID,
                    pnrResponse.email,
                    pnrResponse.mobile
                )
            }
        }
    }

    /**
     * While loading, the button is disabled and its text cleared so only the spinner shows; the
     * text is restored when loading ends.
     */
    private fun setLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.viewTicketLoading).visibility =
            if (loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.viewTicketButton).setEnabledWithAlpha(!loading)
        findViewById<TextView>(R.id.viewTicketButton).text =
            if (loading) "" else getLocalizedString(R.string.payment_status_view_ticket_button)
    }

    private fun openETicket() {
        // The URL comes from the first item of the list matching the response's product type. A
        // null source, a null booking or an empty list all give null and lead to the error
        // message.
        val url = when (pnrResponse?.source) {
            ProductType.FLIGHTS -> booking?.flights?.firstOrNull()?.url
            ProductType.HOTELS -> booking?.hotels?.firstOrNull()?.url
            ProductType.CARS -> booking?.cars?.firstOrNull()?.url
            else -> null
        }
        if (url != null) {
            AlsWebActivity.openUrl(
                this,
                url,
                getLocalizedString(R.string.e_ticket_title)
            )
        } else {
            showErrorMessage(
                errorMessage = getLocalizedString(R.string.payment_status_ticket_under_progress)
            )
        }
    }

    private fun populateLabels() {
        findViewById<TextView>(R.id.emailHeader).text = getLocalizedString(R.string.payment_status_email_header)
        findViewById<TextView>(R.id.referenceNumberHeader).text =
            getLocalizedString(R.string.payment_status_booking_reference_header)
        findViewById<TextView>(R.id.tryAgainButton).text = getLocalizedString(R.string.payment_status_try_again_button)
        findViewById<TextView>(R.id.newSearchButton).text = getLocalizedString(R.string.payment_status_new_search_button)
    }

    /**
     * super is not called, so back never simply closes this screen; it always goes home.
     */
    override fun onBackPressed() {
        navigateHome()
    }

    private fun navigateHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // With CLEAR_TOP, an existing HomeActivity in the task has every activity above it, this
        // one included, closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Computed on every access from pnrResponse; a null source gives no screen name.
     */
    override val analyticsScreen: ScreenName? get() = when (pnrResponse?.source) {
        ProductType.FLIGHTS -> ScreenName.FLIGHT_PAYMENT_STATUS_SCREEN
        ProductType.HOTELS -> ScreenName.HOTEL_PAYMENT_STATUS_SCREEN
        ProductType.CARS -> ScreenName.CAR_PAYMENT_STATUS_SCREEN
        null -> null
    }

    private fun trackScreen() {
        // A null screen name is logged as an empty string. At most one of the three flags is true,
        // and all are false when the source is null.
        val analyticsName = analyticsScreen?.analyticsName ?: ""
        analyticsManager.logFinalScreen(
            analyticsName,
            pnrResponse?.source == ProductType.FLIGHTS,
            pnrResponse?.source == ProductType.HOTELS,
            pnrResponse?.source == ProductType.CARS
        )
    }

    companion object {
        /**
         * These keys are shared by launch and onCreate; a mismatch leaves the extras unread and
         * falls back to null and false.
         */
        private const val PNR_RESPONSE_KEY = "PNR_RESPONSE_KEY"
        private const val IS_SUCCESS_KEY = "IS_SUCCESS_KEY"

        fun launch(pnrResponse: PnrResponse, isSuccess: Boolean, callerActivity: Activity) {
            val intent = Intent(callerActivity, PaymentStatusActivity::class.java)
            intent.putExtra(PNR_RESPONSE_KEY, pnrResponse)
            intent.putExtra(IS_SUCCESS_KEY, isSuccess)
            callerActivity.startActivity(intent)
        }
    }
}
