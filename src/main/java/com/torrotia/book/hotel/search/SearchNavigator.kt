package com.torrotia.book.hotel.search

/**
 * Implemented by the hosting activity and called by SearchFragment.
 */
interface SearchNavigator {

    /**
     * open city search
     */
    fun onCitySearchClick()

    /**
     * open select check in and checkout date ranges
     */
    fun onDatesClick()

    /**
     * open rooms, adults and children selection
     */
    fun onRoomsClick()

}
