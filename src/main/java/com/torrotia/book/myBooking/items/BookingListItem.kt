/*
 * Common type for list rows; viewType separates booking rows from headers.
 */
package com.torrotia.book.myBooking.items

/**
 * Booking item listing
 *
 */

interface BookingListItem {

    val viewType: Int
    companion object {
        const val DEFAULT = 2
    }
}
