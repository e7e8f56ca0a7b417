/*
 * Airline code and name, read by Gson from the "code" and "name" JSON keys and Serializable for
 * Java serialization.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Airline(
    @SerializedName("code") var code: String = "",
    @SerializedName("name") var name: String = ""
) : Serializable
