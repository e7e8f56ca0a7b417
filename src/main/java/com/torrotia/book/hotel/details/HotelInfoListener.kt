/*
 * Lets the hotel info tab ask its host to open a numbered section.
 */
package com.torrotia.book.hotel.details

interface HotelInfoListener {
    fun onSectionSelected(section: Int)
}
