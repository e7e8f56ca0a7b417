package com.torrotia.book.hotel.data

import com.torrotia.book.cars.data.LocationItem

class HotelFilter {
    var searchText = ""
    var ratingFilter = AccommodationType.ALL
    var selectedCars: MutableList<LocationItem> = mutableListOf()
    var selectedOptions: HashSet<String> = HashSet()
    var availableCars: MutableList<LocationItem> = mutableListOf()
    var excludedOptions: HashSet<String> = HashSet()

    var minPrice = 0F
    var maxPrice = 0F
    var minPriceLimit = 0
    var maxPriceLimit = 0

    /**
     * Only clears the search and option choices. The selected and available car lists stay as they
     * are.
     */
    fun resetFilter(){

        searchText = ""
        ratingFilter = AccommodationType.ALL
        selectedOptions.clear()
        excludedOptions.clear()
        // Float to Int truncates, so a price of 99.9 becomes a limit of 99.
        minPriceLimit = minPrice.toInt()
        maxPriceLimit = maxPrice.toInt()
    }
}
