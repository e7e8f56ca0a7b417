/*
 * Server response carrying a list of country names from the "countryNames" key.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class CountryList : BaseResponse() {

    @SerializedName("countryNames")
    val countryNames: ArrayList<String> = ArrayList()
}
