/*
 * Orders elements by hotel name, highest first, by swapping the arguments; each must be a Hotel.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.hotel.data.Hotel

class HotelNameDescendingComparator<T> : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels2 as Hotel).name, (hotels1 as Hotel).name)
    }
}
