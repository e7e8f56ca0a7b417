package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The list stays empty when "locationList" is absent.
 */
class LocationList : BaseResponse() {

    @SerializedName("locationList")
    val locationList: ArrayList<CarLocation> = ArrayList()
}
