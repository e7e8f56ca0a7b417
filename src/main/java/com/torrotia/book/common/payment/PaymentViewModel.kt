/*
 * Wraps the callback-based booking lookup in a new LiveData for each call. It starts at loading
 * and then receives whatever result the repository's callback delivers.
 */
package com.torrotia.book.common.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.booking.BookingRepository
import com.torrotia.book.booking.MyBookingsResponse
import javax.inject.Inject

class PaymentViewModel @Inject constructor(private val bookingsRepo: BookingRepository) : ViewModel() {

    fun fetchBookings(
        mobileNumber: String,
        cartID: String
    ): LiveData<Resource<MyBookingsResponse>> {
        val data = MutableLiveData<Resource<MyBookingsResponse>>()
        data.value = Resource.loading()

        bookingsRepo.fetchBooking(mobileNumber, cartID) {
            // postValue can be called from any thread and replaces the initial loading value once
            // the main thread runs it.
            data.postValue(it)
        }

        return data
    }
}
