/*
 * Sorts LocationItem options by key, largest first; HotelResultViewModel uses it for the filter's
 * categories.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.cars.data.LocationItem

/**
 * Swaps the arguments of the ascending order, so null keys come last.
 */
class LocationItemDescendingComparator<T> : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels2 as LocationItem).key, (hotels1 as LocationItem).key)
    }
}
