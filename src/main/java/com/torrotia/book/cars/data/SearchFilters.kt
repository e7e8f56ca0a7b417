package com.torrotia.book.cars.data

class SearchFilters {
    var minPrice = 0f
    var maxPrice = 0f

    var minPriceRounded = 0
    var maxPriceRounded = 0

    var firstItems = ArrayList<LocationItem>()
    var firstKeys = HashSet<String>()

    var secondItems = ArrayList<LocationItem>()
    var secondKeys = HashSet<String>()

    var thirdItems = ArrayList<LocationItem>()
    var thirdKeys = HashSet<String>()

    var fourthItems = ArrayList<LocationItem>()
    var fourthKeys = HashSet<String>()

    /**
     * Selected keys are cleared while the item lists are kept. Price bounds reset by truncation,
     * so 99.9 becomes 99.
     */
    fun resetFilters() {
        firstKeys.clear()
        secondKeys.clear()
        thirdKeys.clear()
        fourthKeys.clear()
        minPriceRounded = minPrice.toInt()
        maxPriceRounded = maxPrice.toInt()
    }

}
