/*
 * One booking row for the bookings list, holding text already formatted for display; ticketStatus
 * and url are null for combined bookings.
 */
package com.torrotia.book.myBooking.items

import com.torrotia.book.booking.BookingStatus

/**
 * Cartitem
 *
 */

data class    BookingItem(
    val cartId: String,
    val header: String,
    val bookingTimeStamp: Long,
    val title: String,
    val bodyText: String,
    val ticketStatus: BookingStatus?,
    val statusMessage: String,
    val amount: String,
    val currency: String,
    val url: String?
):BookingListItem {
    /**
     * Always DEFAULT, which tells booking rows apart from header rows.
     */
    override val viewType: Int
        get() = BookingListItem.DEFAULT
}
