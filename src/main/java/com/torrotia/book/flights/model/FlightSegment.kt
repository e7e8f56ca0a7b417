package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One direction of a flight offer (going or return): its end airports, its legs in order, the
 * number of stops between them and the total travel time.
 */
data class FlightSegment(
        @SerializedName("origin")
        var origin: FlightDetailsAirport = FlightDetailsAirport(),

        @SerializedName("destination")
        var destination: FlightDetailsAirport = FlightDetailsAirport(),

        @SerializedName("stops")
        var stops: Int = 0,

        @SerializedName("arrivalNextDay")
        var arrivalNextDay: Boolean = false,

        @SerializedName("duration")
        var duration: FlightDuration = FlightDuration(),

        @SerializedName("legs")
        var legs: MutableList<FlightLeg> = mutableListOf()
) : Serializable {
    /** True when the legs are flown by more than one airline. */
    val isMultiAirline: Boolean
        get() = legs.map { it.airline.code }.distinct().size > 1
}
