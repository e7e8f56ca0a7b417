/*
 * loadFlight must run first. It sets currentFlight and the passenger list that every other method
 * reads; before it runs, submit and buildRulesHtml throw on the unset lateinit, and the list-based
 * methods see no passengers. The screen then builds one form per passenger with
 * buildPassengerItems, calls advance as each form is finished and watches paxIndexLiveData for the
 * next index or -1. Finally it calls submit and watches submitResultLiveData, which goes from
 * loading to success or error.
 */
package com.torrotia.book.flights.pax

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightsRepository
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerPreferences
import com.torrotia.book.passengers.data.PassengerRepository
import com.torrotia.book.passengers.data.PassengerType
import com.torrotia.book.passengers.form.PassengerFormFragment
import java.util.Calendar
import javax.inject.Inject

/**
 * Steps through the passengers of the chosen flight one form at a time, then books the flight
 * for all of them.
 */
class PaxViewModel @Inject constructor(
    private val passengerRepo: PassengerRepository,
    private val flightsRepo: FlightsRepository,
    private val translationManager: TranslationManager
) : ViewModel() {

    /**
     * Set only by loadFlight. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentFlight: FlightDetails
        private set

    /**
     * Replaced as a whole by loadFlight. Its order fixes the tab order, the index passed to
     * advance, and which passenger is the contact.
     */
    private var passengers: List<Passenger> = emptyList()

    /** Index of the passenger form to show next; -1 once every form is done. */
    val paxIndexLiveData = MutableLiveData<Int>()

    /**
     * Always set with postValue, so the booking callback can update it from any thread.
     */
    val submitResultLiveData = MutableLiveData<Resource<PnrResponse>>()

    val passengerCount: Int
        get() = passengers.size

    fun loadFlight(flight: FlightDetails) {
        currentFlight = flight
        passengers = passengerRepo.getPassengersFor(flight)
    }

    /** Tab titles, e.g. "Adult 1", "Adult 2", "Child 1". */
    fun getPassengerNames(): List<String> = passengers.map {
        "${translationManager.getString(it.type.stringResID)} ${it.indexInType + 1}"
    }

    /**
     * One passenger form per passenger, in tab order. Only the first passenger, the booking's
     * contact, is asked for email and mobile number; the flight decides which identity fields
     * every form asks for, and infants get no baggage.
     */
    fun buildPassengerItems(flight: FlightDetails): List<PassengerFormFragment> {
        // Starts at now, so a flight with no segments or legs still has a reference day for the
        // age limits.
        val departure = Calendar.getInstance()
        // The first leg of the first segment gives the outbound departure; a null anywhere along
        // the chain leaves now in place.
        flight.segments.firstOrNull()?.legs?.firstOrNull()?.departureDate?.let { departure.time = it }
        // An empty allowedIDTypes list turns the ID fields off even when the flight is domestic
        // and flagged.
        val askForId = flight.isDomestic && flight.ssrFoidFlag && flight.allowedIDTypes.isNotEmpty()
        return passengers.mapIndexed { index, passenger ->
            // Age in years on the departure day: adults 12 or older, children 2 to 12, infants
            // under 2.
            val (oldest, youngest) = when (passenger.type) {
                PassengerType.ADULT -> 120 to 12
                PassengerType.CHILD -> 12 to 2
                PassengerType.INFANT -> 2 to 0
            }
            val preferences = PassengerPreferences().apply {
                adultsAllowed = index == 0 // email
                childrenAllowed = index == 0 // mobile number
                // Children and infants are always asked for a date of birth, since their age range
                // is checked; adults only when the flight requires it.
                roundTrip = flight.dobRequired || passenger.type != PassengerType.ADULT // date of birth
                oneWay = flight.passportInfoRequired // nationality
                infantsAllowed = askForId // ID type
                idTypes = flight.allowedIDTypes
                sameReturnDate = askForId || flight.passportInfoRequired // ID or passport number
                multiCity = flight.passportInfoRequired // issuing country
                expanded = flight.passportInfoRequired // expiry date
                // The same departure Calendar object goes into every passenger's preferences, as
                // both departureDate and defaultDate.
                departureDate = departure
                defaultDate = departure
                // clone keeps that shared Calendar untouched. Calling add on it directly would
                // shift departureDate and defaultDate for this and every later passenger. For a
                // CHILD, maxDate is the departure day 12 years back and minDate 2 years back.
                maxDate = (departure.clone() as Calendar).apply { add(Calendar.YEAR, -oldest) }
                minDate = (departure.clone() as Calendar).apply { add(Calendar.YEAR, -youngest) }
                // Infants are never given the flight's baggage options.
                if (passenger.type != PassengerType.INFANT) {
                    goingBaggageOptions = flight.goingBaggingOptions
                    returnBaggageOptions = flight.returnBaggingOptions
                }
            }
            // The price uses the session currency at the moment the forms are built.
            PassengerFormFragment.newInstance(
                PassengerFormFragment.InternalArgument(
                    passenger, preferences, showImportPassengers = true, showEnglishHint = true,
                    price = flight.getPriceInCurrency(SessionState.currencyCode)
                )
            )
        }
    }

    /** The form at [completedIndex] is done: moves to the next one, or to -1 after the last. */
    fun advance(completedIndex: Int) {
        val next = completedIndex + 1
        // With three passengers, advance(1) sets 2 and advance(2) sets -1. setValue has to run on
        // the main thread.
        paxIndexLiveData.value = if (next < passengers.size) next else -1
    }

    /**
     * Books the flight for the passengers in the session currency. The first passenger's email
     * and mobile number are the booking's contact.
     */
    fun submit() {
        // Observers see loading while the booking request runs.
        submitResultLiveData.postValue(Resource.loading())
        // The currency is read from SessionState when submit runs, not when the forms were built.
        flightsRepo.createBooking(passengers, currentFlight, SessionState.currencyCode) { pnr, error ->
            if (error != null) {
                submitResultLiveData.postValue(Resource.error(error))
            } else {
                // A null pnr with no error is still posted as a success, with no data.
                submitResultLiveData.postValue(Resource.success(pnr?.apply {
                    // The contact fields come from the first passenger, the only one whose form
                    // asked for email and mobile number.
                    email = passengers.first().email
                    mobile = passengers.first().mobNumber.getFullNumber()
                    source = ProductType.FLIGHTS
                    // sourceModel keeps the flight that was booked alongside its booking data.
                    sourceModel = currentFlight
                }))
            }
        }
    }

    /** The flight's fare rules as HTML: each heading in bold, followed by its lines. */
    fun buildRulesHtml(): String {
        val html = StringBuilder()
        // Each rule adds its heading, one break after each of its lines and one more break, so
        // rules are separated by a blank line. A flight with no rules gives an empty string.
        currentFlight.flightRules.forEach { rule ->
            html.append("<b>").append(rule.heading).append("</b></br>")
            rule.rules.forEach { html.append(it).append("</br>") }
            html.append("</br>")
        }
        return html.toString()
    }
}
