/*
 * Lets the hosting context handle the results screen's filter button.
 */
package com.torrotia.book.hotel.result

interface HotelResultListener {
    fun onFilterClick()
}
