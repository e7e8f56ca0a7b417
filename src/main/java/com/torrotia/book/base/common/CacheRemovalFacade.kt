/*
 * Wipes the search state kept on the device in one call: clearCache() tells the flights, cars,
 * hotel and lookups repositories to drop their saved data, always in that fixed order.
 */
package com.torrotia.book.base.common

import com.torrotia.book.cars.data.CarsRepository
import com.torrotia.book.common.factory.LookupsRepository
import com.torrotia.book.flights.model.FlightsRepository
import com.torrotia.book.hotel.data.HotelRepository

/**
 * Clears the searches kept on the device: the saved criteria of each area and the recent airports.
 */
class CacheRemovalFacade(
        private val flightsRepository: FlightsRepository,
        private val carsRepository: CarsRepository,
        private val hotelRepository: HotelRepository,
        private val lookupsRepository: LookupsRepository
) {
    fun clearCache() {
        // If one repository call throws, the calls after it are not reached, so the clear can stop
        // partway.
        flightsRepository.clearSavedCriteria()
        carsRepository.clearLocalData()
        hotelRepository.clearCriteria()
        lookupsRepository.clearRecentAirports()
    }
}
