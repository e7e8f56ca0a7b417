/*
 * Orders elements by getPriceIn for the currency given at construction, lowest first; each element
 * must be a Hotel.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.hotel.data.Hotel

class HotelPriceAscendingComparator<T> constructor(private val currency: String) : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels1 as Hotel).getPriceIn(currency), (hotels2 as Hotel).getPriceIn(currency))
    }
}
