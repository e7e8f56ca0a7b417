/*
 * Holds the pickup place, chosen from broad to narrow: country, city, then location. Each reset
 * clears the levels below it.
 */
package com.torrotia.book.cars.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CarPickLocation(
    @SerializedName("country")
    var country: String = "",

    @SerializedName("countryCode")
    var countryCode: String = "",

    @SerializedName("city")
    var city: String = "",

    @SerializedName("location")
    var location: CarLocation = CarLocation(),

    @SerializedName("isFromAirport")
    var isFromAirport: Boolean = false
) : Serializable {

    /**
     * Clears countryCode, city and location because they belong to the old country, so the caller
     * must set countryCode again afterwards.
     */
    fun resetForCountry(newCountry: String) {
        country = newCountry; countryCode = ""; city = ""; location = CarLocation()
    }

    /**
     * Keeps the country and its code and drops only the location tied to the old city.
     */
    fun resetForCity(newCity: String) {
        city = newCity; location = CarLocation()
    }

    fun updateLocation(newLocation: CarLocation) {
        location = newLocation
    }
}
