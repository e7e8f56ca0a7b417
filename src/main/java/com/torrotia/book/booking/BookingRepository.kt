/*
 * Forwards each booking lookup unchanged to the injected BookingsClient, so the result, whether
 * success or error, reaches the caller only through the onCompleted callback that the client
 * invokes.
 */
package com.torrotia.book.booking

import com.torrotia.book.base.api.Resource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BookingRepository @Inject constructor(private val bookingsClient: BookingsClient) {

    fun fetchBooking(mobileNumber: String, cartID: String, onCompleted: (Resource<MyBookingsResponse>) -> Unit) {
        bookingsClient.getBooking(mobileNumber, cartID, onCompleted)
    }

    fun fetchMyBookings(onCompleted: (Resource<MyBookingsResponse>) -> Unit) {
        bookingsClient.getMyBookings(onCompleted)
    }

}
