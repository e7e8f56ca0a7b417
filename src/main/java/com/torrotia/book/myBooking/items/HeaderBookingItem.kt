/*
 * Section header row with icon and title, viewType 1 against DEFAULT's 2.
 */
package com.torrotia.book.myBooking.items

/**
 * header item listing
 *
 */

data class HeaderBookingItem(val resIcon: Int, val title: String): BookingListItem {
    override val viewType: Int
        get() = 0x01
}
