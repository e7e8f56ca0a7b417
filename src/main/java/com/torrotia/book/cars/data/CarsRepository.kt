/*
 * Sits between callers and two sources: RecentCriteriaStore saves, loads and clears the last
 * search criteria, and CarsClient makes the network calls. Search, amenity and driver calls pass
 * straight through. loadCarDetails unwraps the result list into one CarDetails. loadCriteria moves
 * stale dates forward and falls back to new default criteria.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.BookingResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.passengers.data.Passenger
import javax.inject.Inject

class CarsRepository @Inject constructor(private val localDataSource: RecentCriteriaStore, private val carsClient: CarsClient) {

    fun saveCriteria(criteria: CarSearchCriteria) {
        this.localDataSource.saveRecentCriteria(criteria)
    }

    fun loadCarDetails(resultIndex: String, onLoaded: (Resource<CarDetails>) -> Unit) {
        this.carsClient.loadCarDetails(resultIndex) { result ->
            result.data?.let {
                // If the response is present but not successful and carries no error, onLoaded is
                // not called at all.
                if (it.isSuccessful) {
                    // A null or empty carList yields success with null data.
                    onLoaded(Resource.success(it.carList?.firstOrNull()))
                }
            }
            result.error?.let {
                onLoaded(Resource.error(it, null))
            }
        }
    }

    fun clearLocalData() {
        localDataSource.clearRecentCriteria()
    }

    fun loadCriteria(onLoaded: (CarSearchCriteria) -> Unit) {
        localDataSource.loadRecentCriteria {
            // Restored criteria may hold past dates, so they are moved forward before use. A null
            // from the store yields a new CarSearchCriteria, whose constructor already sets future
            // dates.
            it?.adjustDates()
            onLoaded(it ?: CarSearchCriteria())
        }
    }

    fun searchCars(criteria: CarSearchCriteria, onCompleted: (Resource<CarSearchResult>) -> Unit) {
        this.carsClient.searchCars(criteria, onCompleted)
    }

    fun loadAmenities(carExtra: CarPickupFlight, onCompleted: (Resource<out BaseResponse>) -> Unit) {
        this.carsClient.loadAmenities(carExtra, onCompleted)
    }

    fun submitDriverDetails(passenger: Passenger, driverAge: Int, carIndex: String, currencyCode: String, onCompleted: (Resource<BookingResponse>) -> Unit) {
        this.carsClient.submitDriverDetails(passenger, driverAge, carIndex, currencyCode, onCompleted)
    }
}
