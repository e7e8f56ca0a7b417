/*
 * A rental location with its code and name. toString returns only the name, so anything that
 * renders it that way shows the name, not the code.
 */
package com.torrotia.book.cars.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CarLocation : Serializable {

    @SerializedName("locationCode")
    var locationCode: String = ""

    @SerializedName("locationName")
    var locationName: String = ""

    override fun toString(): String = locationName
}
