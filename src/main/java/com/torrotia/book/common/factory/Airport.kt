/*
 * Holds one airport record that Gson reads from JSON, comparing and hashing by code alone so
 * records with the same code collapse into one in lists and sets.
 */
package com.torrotia.book.common.factory

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Airport(
    @field:SerializedName("code") var code: String = "",
    @field:SerializedName("name") var name: String = "",
    @field:SerializedName("cityName") var cityName: String = "",
    @field:SerializedName("countryName") var countryName: String = "",
    @field:SerializedName("countryCode") var countryCode: String = ""
) : Serializable {
    // Airports are identified by their code only
    override fun equals(other: Any?): Boolean {
        // A null or non-Airport argument casts to null, which never equals a non-null code, so the
        // result is false.
        return (other as? Airport)?.code == code
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        return "Airport(code=" + code + ", name=" + name + ", cityName=" + cityName +
                ", countryName=" + countryName + ", countryCode=" + countryCode + ")"
    }
}
