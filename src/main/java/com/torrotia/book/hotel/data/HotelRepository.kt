/*
 * Sits between callers and the criteria store and hotel API client. Criteria saving and clearing
 * pass straight through. Loaded criteria get past check-in dates reset, or a default when nothing
 * is cached. Detail and room-select replies are narrowed from a HotelListResponse to its first
 * Hotel.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.base.BookingResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.utils.compareDays
import java.util.Calendar
import javax.inject.Inject

class HotelRepository @Inject constructor(
    private val localDataSource: HotelCriteriaStore,
    private val client: HotelApiClient,
) {

    fun saveCriteria(criteria: HotelSearchCriteria) {
        localDataSource.saveCriteria(criteria)
    }

    fun clearCriteria() {
        localDataSource.clearCriteria()
    }

    fun loadCriteria(onLoaded: (HotelSearchCriteria) -> Unit) {
        localDataSource.loadCriteria { criteria ->
            if (criteria != null) {
                // A check-in day already past is reset; a check-in today or later is kept.
                if (criteria.checkIn.compareDays(Calendar.getInstance()) < 0) {
                    // resetDates changes the loaded object in place and replaces both dates. So a
                    // check-in of yesterday with a check-out in five days becomes today and
                    // tomorrow.
                    criteria.resetDates()
                }
            }
            // Callers never receive null. A fresh HotelSearchCriteria has one room and a one-night
            // stay starting now.
            onLoaded(criteria ?: HotelSearchCriteria())
        }
    }

    fun searchHotels(
        criteria: HotelSearchCriteria,
        onCompleted: (Resource<HotelListResponse>) -> Unit
    ) {
        // The reply is forwarded unchanged, as a full HotelListResponse.
        client.searchHotels(criteria = criteria) { onCompleted(it) }
    }

    fun getHotelDetails(resultIndex: String, onCompleted: (Resource<Hotel>) -> Unit) {
        client.getHotelDetails(resultIndex = resultIndex) { response ->
            response.data?.let { data ->
                if (data.isSuccess()) {
                    // Only the first hotel in the list is passed on. Data that is present but not
                    // successful, with no error, leads to no callback.
                    onCompleted(Resource.success(data.hotelList.first()))
                }
            }
            // The error is checked separately from the data, so a reply carrying both would reach
            // onCompleted once for each.
            response.error?.let { onCompleted(Resource.error(it, null)) }
        }
    }

    fun selectRoom(hotelResultIndex: String, item: RoomRate, onCompleted: (Resource<Hotel>) -> Unit) {
        client.selectRoom(
            hotelResultIndex = hotelResultIndex,
            item = item
        ) { response ->
            response.data?.let { data ->
                if (data.isSuccess()) {
                    onCompleted(Resource.success(data.hotelList.first()))
                }
            }
            response.error?.let { onCompleted(Resource.error(it, null)) }
        }
    }

    fun submitPassengers(
        hotelResultIndex: String,
        roomIndex: Int,
        passenger: Passenger,
        currencyCode: String,
        onCompleted: (Resource<BookingResponse>) -> Unit
    ) {
        // The callback is passed through as is, so the BookingResponse is not unwrapped here.
        client.submitPassengers(
            hotelResultIndex = hotelResultIndex,
            roomIndex = roomIndex,
            passenger = passenger,
            currencyCode = currencyCode,
            onCompleted = onCompleted
        )
    }
}
