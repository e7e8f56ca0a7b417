/*
 * Holds one cart's booking total and its car, hotel and flight entries. Gson fills it from the
 * myBookings response, or it is built locally from a PnrResponse after checkout. The secondary
 * constructor sets exactly one of the three arrays according to the product type, and it takes the
 * amount from that product in the session currency. The count and has getters then read the arrays
 * and treat a null array as zero.
 */
package com.torrotia.book.booking

import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.utils.FormatUtils
import com.google.gson.annotations.SerializedName
import java.util.Date

class BookingSummary {

    @field:SerializedName("cartId")
    var cartId: String = ""
        private set

    @field:SerializedName("bookingDate")
    var bookingDate: String = ""
        private set

    @field:SerializedName("currency")
    var currency: String = ""
        private set

    @field:SerializedName("amount")
    var amount: Double = 0.0
        private set

    @field:SerializedName("cars")
    var cars: Array<CarBooking>? = null
        private set

    @field:SerializedName("hotels")
    var hotels: Array<HotelBooking>? = null
        private set

    @field:SerializedName("flights")
    var flights: Array<FlightBooking>? = null
        private set


    /**
     * The no-arg constructor lets Gson create the object normally, so any JSON key that is absent
     * keeps the default set here.
     */
    constructor()

    constructor(pnrResponse: PnrResponse) : this() {
        cartId = pnrResponse.cartID
        // The booking date is today's device date, not a value from the server.
        bookingDate = FormatUtils.formatDate("dd-MM-yyyy", Date())
        currency = SessionState.currencyCode
        amount = when(pnrResponse.source) {
            // The sourceModel must match the source type, because a mismatched model throws
            // ClassCastException at the cast.
            ProductType.FLIGHTS -> {
                (pnrResponse.sourceModel as FlightDetails).run {
                    flights = arrayOf(FlightBooking.fromFlightDetails(this))
                    // If priceMap has no entry for the session currency, the amount is 0.0.
                    priceMap[currency] as Double? ?: 0.0
                }
            }
            ProductType.HOTELS -> {
                (pnrResponse.sourceModel as Hotel).run {
                    hotels = arrayOf(HotelBooking.fromHotel(this))
                    getTotalPriceIn(currency)
                }
            }
            ProductType.CARS -> {
                (pnrResponse.sourceModel as CarDetails).run {
                    cars = arrayOf(CarBooking.fromCarDetails(this))
                    getPriceIn(currency)
                }
            }
            else -> 0.0
        }
    }

    // True when at least two of the three booking kinds are present
    val hasBookings: Boolean
        get() = if (hasFlights xor hasHotels) hasCars else hasFlights

    val hasFlights: Boolean
        get() = flightCount > 0

    val hasCars: Boolean
        get() = carCount > 0

    val hasHotels: Boolean
        get() = hotelCount > 0

    val flightCount: Int
        get() = flights?.size ?: 0

    val hotelCount: Int
        get() = hotels?.size ?: 0

    val carCount: Int
        get() = cars?.size ?: 0



}
