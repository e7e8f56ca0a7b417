/*
 * Wraps search results; firstFlight throws on an empty list.
 */
package com.torrotia.book.flights.model

import java.io.Serializable

class FlightSearchResult : Serializable {
    var flights: MutableList<FlightDetails> = mutableListOf()

    val firstFlight
        get() = flights.first()
}
