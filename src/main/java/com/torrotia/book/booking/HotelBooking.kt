/*
 * Describes one hotel stay inside a booking summary. Gson decodes it, or fromHotel builds it when
 * a hotel has just been booked.
 */
package com.torrotia.book.booking

import com.torrotia.book.base.common.SessionState
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.utils.toTrimmedString
import com.google.gson.annotations.SerializedName

data class HotelBooking(
    @field:SerializedName("hotelName")
    val hotelName: String,
    @field:SerializedName("city")
    private val city: String,
    @field:SerializedName("bookingStatus")
    val bookingStatus: String,
    @field:SerializedName("amount")
    private val amount: String,
    @field:SerializedName("checkIn")
    val checkIn: String,
    @field:SerializedName("checkOut")
    val checkOut: String,
    @field:SerializedName("url")
    val url: String
) {

    companion object HotelBookingFactory {

        /**
         * Only the name, status and amount are known locally, so city, dates and url stay empty
         * and a null name becomes an empty string. The amount is the hotel's total in the session
         * currency, stored as trimmed text.
         */
        fun fromHotel(hotel: Hotel) =
            HotelBooking(
                hotelName = hotel.name ?: "",
                city = "",
                bookingStatus = BookingStatus.PENDING.serverValue.first(),
                amount = hotel.getTotalPriceIn(SessionState.currencyCode).toTrimmedString(),
                checkIn = "",
                checkOut = "",
                url = ""
            )

    }

}
