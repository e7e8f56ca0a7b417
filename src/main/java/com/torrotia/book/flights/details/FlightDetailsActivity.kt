/*
 * Shows a selected flight's outbound segment and optional return segment. On the book button it
 * either sends the user to login or re-fetches the flight to compare its price before opening the
 * passenger screen. The flight arrives as a serializable intent extra and is bound once in
 * onCreate. Each segment adds one leg view per leg, with a layover view between consecutive legs.
 * The view model's result LiveData drives a progress dialog and, on success, a price-change dialog
 * built from the re-fetched flight that the view model keeps.
 */
package com.torrotia.book.flights.details

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torrotia.book.R
import com.torrotia.book.auth.AuthActivity
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.ui.BaseActivity
import com.torrotia.book.common.analytics.EcommerceBundles
import com.torrotia.book.common.analytics.ScreenName
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightDuration
import com.torrotia.book.flights.model.FlightLeg
import com.torrotia.book.flights.model.FlightSegment
import com.torrotia.book.flights.pax.FlightPaxActivity
import com.torrotia.book.utils.DebouncedClickListener
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.createProgressDialog
import com.torrotia.book.utils.inflate
import java.util.Date
import java.util.Locale

class FlightDetailsActivity : BaseActivity() {
    /**
     * Obtained in onCreate; it holds the price-check result and the re-fetched flight that the
     * success branch reads.
     */
    private lateinit var viewModel: FlightDetailsViewModel
    /**
     * Set each time loading starts and dismissed when the result settles; it stays null until the
     * first load.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Read from the intent extra in onCreate and reused after login returns, so it must be set
     * before any click or activity result arrives.
     */
    private lateinit var currentFlight: FlightDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flight_details)
        viewModel = obtainViewModel(FlightDetailsViewModel::class.java)
        title = getLocalizedString(R.string.flight_details_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // The cast throws if the extra is missing or is not a FlightDetails; start() in the
        // companion supplies it under this same key.
        currentFlight = intent.getSerializableExtra(
            "SELECTED_FLIGHT"
        ) as FlightDetails
        bindFlightSummary(currentFlight)

        // Going Segment
        val goingSegmentHeader = findViewById<View>(R.id.flight_details_going_segment_header)
        val goingSegmentLegs =
            findViewById<LinearLayout>(R.id.flight_details_going_segment_legs)
        // The flight must carry at least one segment, otherwise index 0 throws.
        val goingSegment = currentFlight.segments[0]
        bindSegment(goingSegmentHeader, goingSegmentLegs, goingSegment, currentFlight, true)

        // Back Segment
        if (currentFlight.segments.size > 1) {
            val returnSegmentHeader = findViewById<View>(R.id.flight_details_return_segment_header)
            val returnSegmentLegs =
                findViewById<LinearLayout>(R.id.flight_details_return_segment_legs)
            val returnSegment = currentFlight.segments[1]
            bindSegment(returnSegmentHeader, returnSegmentLegs, returnSegment, currentFlight, false)
        } else {
            // With one segment the trip is one-way, so the return header and legs container are
            // hidden; segments past index 1 are never shown.
            findViewById<View>(R.id.flight_details_return_segment_header).visibility = View.GONE
            findViewById<LinearLayout>(R.id.flight_details_return_segment_legs).visibility =
                View.GONE
        }

        // Null results and any other status fall through to the empty branch. On SUCCESS both data
        // and the view model's re-fetched flight are forced non-null, so the dialog and the
        // passenger screen use the fetched flight, not the one shown here.
        viewModel.result.observe(this) { result ->
            when (result?.status) {
                ResultStatus.LOADING -> setLoadingVisible(true)
                ResultStatus.SUCCESS -> {
                    setLoadingVisible(false)
                    showPriceChangeDialog(result.data!!, viewModel.currentFlight!!)
                }
                ResultStatus.ERROR -> {
                    setLoadingVisible(false)
                    handleError(result.error)
                }
                else -> {
                }
            }
        }

        // Logged once per onCreate, so an activity recreation such as rotation logs view_item
        // again.
        logViewItem(currentFlight)
    }

    /**
     * Fills the header with an icon chosen by direction, the origin-destination codes and the
     * segment duration, then appends leg and layover views to segmentLegs in order.
     */
    private fun bindSegment(
        segmentHeader: View,
        segmentLegs: LinearLayout,
        segment: FlightSegment,
        currentFlight: FlightDetails,
        isGoingFlight: Boolean
    ) {
        // Header
        val origin = segment.origin.code
        val destination = segment.destination.code
        segmentHeader.findViewById<ImageView>(R.id.flight_details_segment_header_icon).setImageResource(
            if (isGoingFlight) R.drawable.flight_details_going_flight else R.drawable.flight_details_return_flight
        )
        segmentHeader.findViewById<TextView>(R.id.flight_details_segment_header_airports).text =
            langManager.getFormattedString(R.string.general_hyphen_separated, origin, destination)
        segmentHeader.findViewById<TextView>(R.id.flight_details_segment_header_duration).text =
            langManager.getFormattedString(
                R.string.flight_details_segment_duration,
                FormatUtils.formatFlightDuration(segment.duration, langManager)
            )

        // Legs
        var legIndex = 0
        // For legs A, B, C this appends A, layover A-B, B, layover B-C, C; the last leg gets no
        // layover after it, and an empty leg list leaves the container empty.
        while (legIndex < segment.legs.size) {
            val originatingLeg = segment.legs[legIndex]
            addLegView(originatingLeg, segmentLegs, currentFlight)
            if (legIndex < segment.legs.size - 1) {
                addLayoverView(originatingLeg, segment.legs[legIndex + 1], segmentLegs)
            }
            legIndex++
        }
    }

    /**
     * Inflates one leg row and fills airline, dates, times, places, terminals, baggage text and
     * refund label, then appends it. Refund fields come from the whole flight, so every leg shows
     * the same label.
     */
    private fun addLegView(originatingLeg: FlightLeg, segmentLegs: LinearLayout, currentFlight: FlightDetails) {
        val view = segmentLegs.inflate(R.layout.flight_details_leg_layout)

        // airline icon
        val airlineIcon = view.findViewById<ImageView>(R.id.airline_icon)
        imagesManager.load(airlineIcon, SessionState.buildAirlineLogoUrl(originatingLeg.airline.code))

        // airline name and code
        val airlineName = view.findViewById<TextView>(R.id.airline_name)
        // For example name X, code AB, flight number 123 and class Economy gives "X AB123 -
        // Economy"; code and number are joined with no space.
        airlineName.text =
            originatingLeg.airline.name + " " + originatingLeg.airline.code + originatingLeg.flightNumber + " - " + originatingLeg.className

        // Departure and Arrival Date
        view.findViewById<TextView>(R.id.leg_departure_date).text =
            FormatUtils.formatDate("EEE, MMM d", originatingLeg.departureDate)
        view.findViewById<TextView>(R.id.leg_arrival_date).text =
            FormatUtils.formatDate("EEE, MMM d", originatingLeg.arrivalDate)

        // Departure and Arrival Time
        view.findViewById<TextView>(R.id.leg_departure_time).text =
            FormatUtils.formatDate("h:mma", originatingLeg.departureDate).lowercase(Locale.getDefault())
        // Both times use h:mma and are lowercased in the default locale, so 9:05 PM shows as
        // 9:05pm in an English locale.
        view.findViewById<TextView>(R.id.leg_arrival_time).text =
            FormatUtils.formatDate("h:mma", originatingLeg.arrivalDate).lowercase(Locale.getDefault())

        // Departure and Arrival Cities
        view.findViewById<TextView>(R.id.leg_departure_city).text = originatingLeg.originAirport.cityName
        view.findViewById<TextView>(R.id.leg_arrival_city).text = originatingLeg.destinationAirport.cityName

        // Departure and Arrival Airports
        view.findViewById<TextView>(R.id.leg_departure_airport).text = originatingLeg.originAirport.code
        view.findViewById<TextView>(R.id.leg_arrival_airport).text =
            originatingLeg.destinationAirport.code

        // Departure and Arrival Terminals
        val departureTerminal = view.findViewById<TextView>(R.id.leg_departure_terminal)
        // A blank terminal hides its text view instead of showing an empty label; the arrival
        // terminal below follows the same rule.
        if (!originatingLeg.originAirport.terminal.isBlank()) {
            departureTerminal.text = langManager.getFormattedString(
                R.string.flight_details_terminal, originatingLeg.originAirport.terminal
            )
        } else {
            departureTerminal.visibility = View.GONE
        }
        val arrivalTerminal = view.findViewById<TextView>(R.id.leg_arrival_terminal)
        if (!originatingLeg.destinationAirport.terminal.isBlank()) {
            arrivalTerminal.text = langManager.getFormattedString(
                R.string.flight_details_terminal, originatingLeg.destinationAirport.terminal
            )
        } else {
            arrivalTerminal.visibility = View.GONE
        }

        //Handle empty baggageInfo
        if (originatingLeg.baggageInfo.isNullOrBlank()) {
            // Set a default message for empty baggageInfo
            view.findViewById<TextView>(R.id.baggage_info_label)?.text =
                getLocalizedString(R.string.flight_details_no_baggage_info)
        } else {
            // Set the actual baggageInfo
            view.findViewById<TextView>(R.id.baggage_info_label)?.text = originatingLeg.baggageInfo
        }

        // Refundable Label
        val refundableLabel = view.findViewById<TextView>(R.id.flight_leg_refundable)
        refundableLabel.text = currentFlight.refundableDesc
        // Non-refundable flights keep the description text but lose the label's compound
        // drawables.
        if (!currentFlight.isRefundable) {
            refundableLabel.setCompoundDrawables(null, null, null, null)
        }
        segmentLegs.addView(view)
    }

    /**
     * Shows the wait between one leg's arrival and the next leg's departure, named after the
     * arriving leg's destination city.
     */
    private fun addLayoverView(
        legArriving: FlightLeg,
        legDeparting: FlightLeg,
        segmentLegs: LinearLayout
    ) {
        val view = segmentLegs.inflate(R.layout.flight_details_layouver_layout)
        // A missing date falls back to the current time, so one null side measures the layover
        // from or to now, and two nulls give a near-zero duration.
        val arrivalDate = legArriving.arrivalDate ?: Date()
        val departureDate = legDeparting.departureDate ?: Date()
        val duration = FlightDuration(arrivalDate, departureDate)
        val formatedDuration = FormatUtils.formatFlightDuration(duration, langManager)
        view.findViewById<TextView>(R.id.flight_details_transit_time).text =
            langManager.getFormattedString(
                R.string.flight_details_layover_text, formatedDuration,
                legArriving.destinationAirport.cityName
            )
        segmentLegs.addView(view)
    }

    /**
     * Sets fixed labels and the total fare in the session currency, and wires the book button. The
     * price is looked up by SessionState.currencyCode, so a flight with no price in that currency
     * passes null to formatCurrency.
     */
    private fun bindFlightSummary(selectedFlight: FlightDetails) {
        findViewById<TextView>(R.id.flight_details_tech_stop_hint).text =
            getLocalizedString(R.string.flight_details_tech_stop_hint)
        findViewById<TextView>(R.id.tvContinueBooking).text =
            getLocalizedString(R.string.flight_details_button_continue_booking)
        findViewById<TextView>(R.id.tvDetailsTotalFareAmount).text = FormatUtils.formatCurrency(
            selectedFlight.priceMap[SessionState.currencyCode]
        )
        findViewById<TextView>(R.id.tvDetailsTotalFareCurrency).text =
            SessionState.currencyCode
        findViewById<View>(R.id.flight_details_book_button).setOnClickListener(
            DebouncedClickListener {
                logContinueBookingEvents()
                // Without a login the auth screen opens for result with code 1 and the price check
                // waits for onActivityResult; otherwise the check starts at once.
                if (viewModel.requiresLogin()) {
                    // Request code 1 is handled in onActivityResult
                    AuthActivity.startForResultFromActivity(this@FlightDetailsActivity, true, 1)
                    // Sets the session as logged in right after launching the auth screen, so a
                    // later click skips the login prompt.
                    viewModel.setLoginPromptShown()
                } else {
                    viewModel.checkPriceChange(selectedFlight)
                }
            }
        )
    }

    /**
     * Any result for code 1, whatever its resultCode, starts a price check on the flight from the
     * intent; other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the login screen
        if (requestCode == 1) {
            viewModel.checkPriceChange(currentFlight)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each loading call creates a new dialog and overwrites the field, so only the latest dialog
     * can be dismissed here.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            progressDialog = createProgressDialog(
                this,
                getLocalizedString(R.string.flight_details_loading_message)
            )
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * A higher price shows a cancelable dialog whose positive button opens the passenger screen. A
     * lower price shows the same dialog but not cancelable. The same price opens the passenger
     * screen with no dialog. The listener finishes the activity for any button other than
     * positive.
     */
    private fun showPriceChangeDialog(priceChange: PriceChange, selectedFlight: FlightDetails) {
        val dialogListener = DialogInterface.OnClickListener { _, button ->
            if (button == DialogInterface.BUTTON_POSITIVE) {
                openPassengerScreen(selectedFlight)
            } else {
                finish()
            }
        }
        when (priceChange) {
            PriceChange.PRICE_WENT_HIGH -> {
                // Show Dialog
                val priceAsString = FormatUtils.formatCurrency(
                    selectedFlight.priceMap[SessionState.currencyCode]
                )
                // selectedFlight here is the re-fetched flight, so the message quotes the new
                // price followed by the session currency code.
                val text = langManager.getFormattedString(
                    R.string.flight_details_repricing_high,
                    priceAsString, SessionState.currencyCode
                )
                AlertDialog.Builder(this, R.style.AlsDialogTheme)
                    .setMessage(text)
                    .setPositiveButton(
                        getLocalizedString(R.string.flight_details_repricing_button_book_now),
                        dialogListener
                    )
                    .setCancelable(true)
                    .show()
            }
            PriceChange.PRICE_WENT_LOW -> {
                val priceAsString = FormatUtils.formatCurrency(
                    selectedFlight.priceMap[SessionState.currencyCode]
                )
                val text = langManager.getFormattedString(
                    R.string.flight_details_repricing_low,
                    priceAsString, SessionState.currencyCode
                )
                AlertDialog.Builder(this, R.style.AlsDialogTheme)
                    .setMessage(text)
                    .setPositiveButton(
                        getLocalizedString(R.string.flight_details_repricing_button_book_now),
                        dialogListener
                    )
                    .setCancelable(false)
                    .show()
            }
            PriceChange.PRICE_SAME -> {
                openPassengerScreen(selectedFlight)
            }
        }
    }

    /**
     * Passes on the flight given by the result handler, which is the re-fetched one when reached
     * from a price check.
     */
    private fun openPassengerScreen(selectedFlight: FlightDetails) {
        // Open Passenger Screen
        FlightPaxActivity.start(this, selectedFlight)
    }

    /**
     * Its analyticsName is also sent as screen_name in the continue-booking event.
     */
    override val analyticsScreen: ScreenName = ScreenName.FLIGHT_DETAILS_SCREEN

    /**
     * Logs two events per book click, before the login check: a custom_event with fixed category,
     * action and label, then add_to_cart built from the intent flight.
     */
    private fun logContinueBookingEvents() {
        // Custom event
        Bundle().apply {
            putString("event_category", "flight_booking")
            putString("event_action", "flight_detail")
            putString("event_label", "continue_booking_clicked")
            putString("screen_name", analyticsScreen.analyticsName)
            analyticsManager.logEvent("custom_event", this)
        }

        // add_to_cart
        val bundle = EcommerceBundles.buildFlightItem(currentFlight, -1, true)
        analyticsManager.logEvent("add_to_cart", bundle)

    }

    /**
     * Builds the same flight item as add_to_cart but with the last flag false, and logs it as
     * view_item.
     */
    private fun logViewItem(flight: FlightDetails) {
        // view_item
        val bundle = EcommerceBundles.buildFlightItem(flight, -1, false)
        analyticsManager.logEvent("view_item", bundle)
    }

    companion object {
        /**
         * Puts the flight under the SELECTED_FLIGHT key that onCreate reads back.
         */
        fun start(callerActivity: BaseActivity, selectedFlight: FlightDetails) {
            val intent = Intent(callerActivity, FlightDetailsActivity::class.java)
            intent.putExtra("SELECTED_FLIGHT", selectedFlight)
            callerActivity.startActivity(intent)
        }
    }
}
