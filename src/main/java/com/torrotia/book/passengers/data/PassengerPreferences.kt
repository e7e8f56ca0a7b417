/*
 * Carries the options a passenger form is configured with: the allowed passenger types, the trip
 * kind, date bounds, ID types and baggage choices for each direction.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.flights.model.BaggageOption
import java.io.Serializable
import java.util.Calendar

class PassengerPreferences : Serializable {

    var idTypes: List<IdType>? = null
    var adultsAllowed: Boolean = false
    var childrenAllowed: Boolean = false
    var infantsAllowed: Boolean = false
    var roundTrip: Boolean = false
    var oneWay: Boolean = false
    var autoFill: Boolean = true
    var sameReturnDate: Boolean = false
    var multiCity: Boolean = false
    var departureDate: Calendar? = null
    var goingBaggageOptions: List<BaggageOption>? = null
    var returnBaggageOptions: List<BaggageOption>? = null
    var minDate: Calendar? = null
    var maxDate: Calendar? = null
    var defaultDate: Calendar? = null
    var expanded = false

    /**
     * A null list and an empty list both count as no options, so a caller can hide the baggage
     * section in either case.
     */
    fun hasGoingBaggageOptions(): Boolean {
        return goingBaggageOptions?.isNotEmpty() ?: false
    }

    fun hasReturnBaggageOptions(): Boolean {
        return returnBaggageOptions?.isNotEmpty() ?: false
    }
}
