/*
 * A Gson-mapped, Serializable airport record whose identity is its code alone: equals and hashCode
 * ignore name, city, nearby flag and terminal, while toString prints all five fields.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FlightDetailsAirport(
    @SerializedName(value = "code")
    var code: String = "",

    @SerializedName(value = "name")
    var name: String = "",

    @SerializedName(value = "cityName")
    var cityName: String = "",

    @SerializedName(value = "isNearBy")
    var isNearBy: Boolean = false,

    @SerializedName(value = "terminal")
    var terminal: String = ""
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matching on javaClass means an instance of a subclass never equals a plain
        // FlightDetailsAirport, even with the same code.
        if (other == null || javaClass != other.javaClass) return false

        other as FlightDetailsAirport

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        return "FlightDetailsAirport(code=$code, name=$name, cityName=$cityName, isNearBy=$isNearBy, terminal=$terminal)"
    }

}
