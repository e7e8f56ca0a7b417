/*
 * Builds booking requests through RequestFactory and sends them through the inherited requestAs,
 * which parses the reply as MyBookingsResponse and passes it to the caller's callback.
 */
package com.torrotia.book.booking

import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.FlightJsonMapper
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import javax.inject.Inject

/**
 * A REST client for
 * booking operations
 */
class BookingsClient @Inject constructor() : BaseApiClient() {

    fun getBooking(mobileNumber: String, cartID: String, onCompleted: (Resource<MyBookingsResponse>) -> Unit) {
        val request = RequestFactory.createRequest(RequestType.GET_BOOKING).apply {
            // The lookup by mobile number and cart ID is sent as one serialized criteria
            // parameter, which FlightJsonMapper builds.
            addParam("criteria", FlightJsonMapper.buildBookingRequest(mobileNumber, cartID))
        }

        requestAs(MyBookingsResponse::class.java, request, onCompleted)
    }

    fun getMyBookings(onCompleted: (Resource<MyBookingsResponse>) -> Unit) {
        val request = RequestFactory.createRequest(RequestType.GET_MY_BOOKING)

        requestAs(MyBookingsResponse::class.java, request, onCompleted)
    }

}
