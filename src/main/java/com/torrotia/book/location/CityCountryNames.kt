/*
 * Holds a city and its country with plain and "Ar" names plus codes, all read from JSON with
 * private setters. The two getters choose which name to show based on text direction.
 */
package com.torrotia.book.location

import com.torrotia.book.utils.toSpanned
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CityCountryNames : Serializable {

    @SerializedName("cityName")
    var cityName: String = ""
        private set

    @SerializedName("cityNameAr")
    var cityNameAr: String = ""
        private set

    @SerializedName("countryName")
    var countryName: String = ""
        private set

    @SerializedName("countryNameAr")
    var countryNameAr: String = ""
        private set

    @SerializedName("cityCode")
    var cityCode: String = ""
        private set

    @SerializedName("countryCode")
    var countryCode: String = ""
        private set

    /**
     * In RTL mode the "Ar" city name is used only when it is not blank; otherwise cityName is the
     * fallback.
     */
    fun getLocalizedCityName(isRtl: Boolean): String {
        return if (isRtl && cityNameAr.isNotBlank()) cityNameAr else cityName
    }

    /**
     * Unlike the city getter, there is no blank check here. RTL mode always returns countryNameAr
     * through toSpanned, and the other mode returns the plain countryName.
     */
    fun getLocalizedCountryName(isRtl: Boolean): CharSequence? {
        return if (isRtl) countryNameAr.toSpanned() else countryName
    }
}
