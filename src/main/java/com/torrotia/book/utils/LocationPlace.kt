/*
 * A value type for a city and country code: equals and hashCode both use both fields, so the same
 * city name in two different countries gives two unequal places.
 */
package com.torrotia.book.utils

/**
 * countryCode is private, so outside code sees it only through equality and toString.
 */
class LocationPlace(val cityName: String, private val countryCode: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LocationPlace) return false

        if (cityName != other.cityName) return false
        if (countryCode != other.countryCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cityName.hashCode()
        result = 31 * result + countryCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationManagerPlace(cityName=$cityName, countryCode=$countryCode)"
    }


}
