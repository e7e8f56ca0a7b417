/*
 * Server response carrying a list of city names from the "cityNames" key.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class CityList : BaseResponse() {

    @SerializedName("cityNames")
    val cityNames: ArrayList<String> = ArrayList()
}
