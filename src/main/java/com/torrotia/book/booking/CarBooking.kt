/*
 * Describes one car rental inside a booking summary. Gson fills it from JSON, or fromCarDetails
 * builds a local entry from a car that has just been booked.
 */
package com.torrotia.book.booking

import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.utils.toTrimmedString
import com.google.gson.annotations.SerializedName

data class CarBooking(
    @field:SerializedName("carModel")
    val carModel: String,
    @field:SerializedName("carType")
    private val carType: String,
    @field:SerializedName("pickUpLocation")
    private val pickUpLocation: String,
    @field:SerializedName("pickUpTime")
    val pickUpTime: String,
    @field:SerializedName("dropOffTime")
    val dropOffTime: String,
    @field:SerializedName("amount")
    private val amount: String,
    @field:SerializedName("bookingStatus")
    val bookingStatus: String,
    @field:SerializedName("paymentStatus")
    private val paymentStatus: String,
    @field:SerializedName("url")
    val url: String
) {

    companion object CarBookingFactory {

        /**
         * Times and url are left empty, and a null type name or location becomes an empty string
         * so that the non-null fields hold. The amount is the total in the session currency,
         * stored as trimmed text. The booking status starts as "U" from PENDING, while the payment
         * status is set to "C" from CONFIRMED.
         */
        fun fromCarDetails(carDetails: CarDetails) =
            CarBooking(
                carModel = carDetails.carName,
                carType = carDetails.carTypeName ?: "",
                pickUpLocation = carDetails.pickupLocation ?: "",
                pickUpTime = "",
                dropOffTime = "",
                amount = carDetails.getTotalPriceIn(SessionState.currencyCode).toTrimmedString(),
                bookingStatus = BookingStatus.PENDING.serverValue.first(),
                paymentStatus = BookingStatus.CONFIRMED.serverValue.first(),
                url = ""
            )

    }

}
