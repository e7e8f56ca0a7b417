/*
 * One flight leg between two airports, with its airline, flight number, cabin class, baggage text
 * and times. Gson maps it from JSON by the SerializedName keys, and Serializable lets it pass
 * through Java serialization. Either date may be null, which FlightFilterCriteria reads as
 * millisecond 0.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class FlightLeg(
        @SerializedName("originAirport")
        var originAirport: FlightDetailsAirport = FlightDetailsAirport(),

        @SerializedName("destinationAirport")
        var destinationAirport: FlightDetailsAirport = FlightDetailsAirport(),

        @SerializedName("airline")
        var airline: Airline = Airline(),

        @SerializedName("flightNumber")
        var flightNumber: String = "",

        @SerializedName("className")
        var className: String = "",

        @SerializedName("baggageInfo")
        var baggageInfo: String? = null,

        @SerializedName("departureDate")
        var departureDate: Date? = null,

        @SerializedName("arrivalDate")
        var arrivalDate: Date? = null
) : Serializable
