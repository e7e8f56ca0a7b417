/*
 * Adds the Gson-filled hotel list to BaseResponse, exposed read-only through hotelList and empty
 * when absent.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class HotelListResponse : BaseResponse() {
    @SerializedName("hotelList")
    private var hotels: List<Hotel> = ArrayList()

    val hotelList: List<Hotel>
        get() = hotels
}
