/*
 * Fetches the user's bookings from the repository and exposes them to the screen as a Resource
 * stream, mapping the raw bookings to list items on the way.
 */
package com.torrotia.book.myBooking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.booking.BookingRepository
import com.torrotia.book.myBooking.items.BookingItemMapper
import com.torrotia.book.myBooking.items.BookingListItem
import javax.inject.Inject

internal class BookingViewModel @Inject constructor(private val bookingsRepo: BookingRepository, private val bookingTransformer: BookingItemMapper): ViewModel() {

    /**
     * Each call creates a new LiveData and starts a new fetch: loading is posted first, then the
     * callback posts success or error with postValue, which may be called from any thread.
     */
    fun loadBookings(): LiveData<Resource<List<BookingListItem>>> {
        return MutableLiveData<Resource<List<BookingListItem>>>().apply {
            postValue(Resource.loading())

            bookingsRepo.fetchMyBookings { result ->
                result.data?.run {
                    if (isSuccessful) {
                        val items = bookingTransformer.toItems(myBookings)
                        postValue(Resource.success(items))
                    } else {
                        // An unsuccessful response is reported as success with an empty list, so
                        // the screen shows its empty state instead of an error.
                        postValue(Resource.success(mutableListOf()))
                    }
                }
                result.error?.run { postValue(Resource.error(this)) }
            }
        }
    }
}
