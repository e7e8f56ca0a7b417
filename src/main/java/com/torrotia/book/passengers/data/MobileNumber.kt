/*
 * Pairs a country with a local number and joins them into one dialable string.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.common.factory.Country
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MobileNumber(
    @SerializedName("mobileCountry")
    var mobileCountry: Country = Country(),

    @SerializedName("mobileNumber")
    var mobileNumber: String = ""
) : Serializable {

    fun getFullNumber(): String {
        // A phone code of "+44" and a number of "7700" give "00447700".
        return (mobileCountry.phoneCode.replace("+", "00") + mobileNumber).trim()
    }
}
