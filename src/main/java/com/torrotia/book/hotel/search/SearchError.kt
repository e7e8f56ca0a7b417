package com.torrotia.book.hotel.search

/**
 * represents possible errors for this form
 */
enum class SearchError {
    /**
     * Added when the current criteria have no city.
     */
    CITY_MISSING_ERROR
}
