/*
 * Sorts LocationItem options by key, smallest first; HotelResultViewModel uses it for the filter's
 * locations.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.cars.data.LocationItem

/**
 * Orders LocationItem keys smallest first. compareValues puts null keys first, and other element
 * types throw ClassCastException.
 */
class LocationItemAscendingComparator<T> : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels1 as LocationItem).key, (hotels2 as LocationItem).key)
    }
}
