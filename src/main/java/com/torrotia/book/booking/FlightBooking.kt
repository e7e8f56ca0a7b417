/*
 * Describes one flight inside a booking summary. Gson decodes it, or fromFlightDetails builds it
 * from the chosen itinerary.
 */
package com.torrotia.book.booking

import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.utils.FormatUtils
import com.google.gson.annotations.SerializedName

data class FlightBooking(
    @field:SerializedName("orgAirport")
    val orgAirport: String,
    @field:SerializedName("destAirport")
    val destAirport: String,
    @field:SerializedName("ticketStatus")
    val ticketStatus: String,
    @field:SerializedName("departureDate")
    val departureDate: String,
    @field:SerializedName("returnDate")
    val returnDate: String?,
    @field:SerializedName("url")
    val url: String
) {

    companion object FlightBookingFactory {

        /**
         * The airports and both dates come only from the first segment and its first leg, and the
         * ticket status starts as the pending code "U". A flight with no segments or no legs makes
         * first() throw NoSuchElementException.
         */
        fun fromFlightDetails(flightDetails: FlightDetails) =
            FlightBooking(
                orgAirport = flightDetails.segments.first().origin.code,
                destAirport = flightDetails.segments.first().destination.code,
                ticketStatus = BookingStatus.PENDING.serverValue.first(),
                departureDate = FormatUtils.formatDate("dd-MM-yyy", flightDetails.segments.first().legs.first().departureDate),
                returnDate = FormatUtils.formatDate("dd-MM-yyy", flightDetails.segments.first().legs.first().arrivalDate),
                url = ""
            )

    }

}
