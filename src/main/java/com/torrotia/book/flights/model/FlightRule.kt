/*
 * A titled group of fare rule lines, read from JSON by Gson and Serializable.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightRule(
        @SerializedName("heading")
        var heading: String = "",

        @SerializedName("rules")
        var rules: MutableList<String> = ArrayList()
) : Serializable
