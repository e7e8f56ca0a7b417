/*
 * Orders elements by starRating, lowest first; each element must be a Hotel, or the cast throws.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.hotel.data.Hotel

class HotelRatingAscendingComparator<T> : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels1 as Hotel).starRating, (hotels2 as Hotel).starRating)
    }
}
