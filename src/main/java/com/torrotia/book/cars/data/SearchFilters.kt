/*
 * Holds the filter state for search results. It keeps the price bounds and, for supplier, car
 * type, doors and vehicle size, the listed items plus a set of selected keys.
 */
package com.torrotia.book.cars.data

class SearchFilters {
    var minPrice = 0f
    var maxPrice = 0f

    var minPriceRounded = 0
    var maxPriceRounded = 0

    var supplierItems = ArrayList<LocationItem>()
    var supplierKeys = HashSet<String>()

    var carTypeItems = ArrayList<LocationItem>()
    var carTypeKeys = HashSet<String>()

    var doorItems = ArrayList<LocationItem>()
    var doorKeys = HashSet<String>()

    var vehicleSizeItems = ArrayList<LocationItem>()
    var vehicleSizeKeys = HashSet<String>()

    /**
     * Clears only the selected keys and keeps the item lists. The rounded bounds are reset by
     * truncating toward zero, so a minPrice of 49.9 gives 49.
     */
    fun resetFilters() {
        supplierKeys.clear()
        carTypeKeys.clear()
        doorKeys.clear()
        vehicleSizeKeys.clear()
        minPriceRounded = minPrice.toInt()
        maxPriceRounded = maxPrice.toInt()
    }

}
