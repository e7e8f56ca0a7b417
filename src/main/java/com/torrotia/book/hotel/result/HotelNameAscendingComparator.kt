/*
 * Orders elements by hotel name, lowest first; each element must be a Hotel.
 */
package com.torrotia.book.hotel.result

import com.torrotia.book.hotel.data.Hotel

class HotelNameAscendingComparator<T> : Comparator<T> {
    override fun compare(hotels1: T, hotels2: T): Int {
        return compareValues((hotels1 as Hotel).name, (hotels2 as Hotel).name)
    }
}
