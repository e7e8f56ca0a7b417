package com.torrotia.book.booking

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * A class that encapsulates the my booking response
 *
 */
class MyBookingsResponse : BaseResponse() {

    /**
     * Starts empty, so an absent key yields no bookings rather than null.
     */
    @field:SerializedName("myBookings")
    val myBookings: Array<BookingSummary> = arrayOf()

}
