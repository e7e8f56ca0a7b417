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
import com.torrotia.book.passengers.data.PassengerRepository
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

    lateinit var currentFlight: FlightDetails
        private set

    private var passengers: List<Passenger> = emptyList()

    /** Index of the passenger form to show next; -1 once every form is done. */
    val paxIndexLiveData = MutableLiveData<Int>()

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

    /** The form at [completedIndex] is done: moves to the next one, or to -1 after the last. */
    fun advance(completedIndex: Int) {
        val next = completedIndex + 1
        paxIndexLiveData.value = if (next < passengers.size) next else -1
    }

    /**
     * Books the flight for the passengers in the session currency. The first passenger's email
     * and mobile number are the booking's contact.
     */
    fun submit() {
        submitResultLiveData.postValue(Resource.loading())
        flightsRepo.createBooking(passengers, currentFlight, SessionState.currencyCode) { pnr, error ->
            if (error != null) {
                submitResultLiveData.postValue(Resource.error(error))
            } else {
                submitResultLiveData.postValue(Resource.success(pnr?.apply {
                    email = passengers.first().email
                    mobile = passengers.first().mobNumber.getFullNumber()
                    source = ProductType.FLIGHTS
                    sourceModel = currentFlight
                }))
            }
        }
    }

    /** The flight's fare rules as HTML: each heading in bold, followed by its lines. */
    fun buildRulesHtml(): String {
        val html = StringBuilder()
        currentFlight.flightRules.forEach { rule ->
            html.append("<b>").append(rule.heading).append("</b></br>")
            rule.rules.forEach { html.append(it).append("</br>") }
            html.append("</br>")
        }
        return html.toString()
    }
}
