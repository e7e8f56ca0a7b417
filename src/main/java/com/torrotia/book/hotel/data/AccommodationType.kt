/*
 * Enumerates accommodation kinds and gives each a lowercase analytics label.
 */
package com.torrotia.book.hotel.data

enum class AccommodationType {
    ALL,
    HOTEL,
    APARTMENT;

    fun getAnalyticsName() = when (this) {
        ALL -> ""
        HOTEL -> "hotel"
        APARTMENT -> "apartment"
    }
}
