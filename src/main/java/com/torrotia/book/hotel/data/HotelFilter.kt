package com.torrotia.book.hotel.data

import com.torrotia.book.cars.data.LocationItem

class HotelFilter {
    var searchText = ""
    var propertyType = AccommodationType.ALL
    var locations: MutableList<LocationItem> = mutableListOf()
    var selectedLocations: HashSet<String> = HashSet()
    var categories: MutableList<LocationItem> = mutableListOf()
    var selectedCategories: HashSet<String> = HashSet()

    var minPrice = 0F
    var maxPrice = 0F
    var minPriceLimit = 0
    var maxPriceLimit = 0

    /**
     * Only clears the search and option choices. The location and category lists stay as they
     * are.
     */
    fun resetFilter(){

        searchText = ""
        propertyType = AccommodationType.ALL
        selectedLocations.clear()
        selectedCategories.clear()
        // Float to Int truncates, so a price of 99.9 becomes a limit of 99.
        minPriceLimit = minPrice.toInt()
        maxPriceLimit = maxPrice.toInt()
    }
}
