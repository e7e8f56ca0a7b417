/*
 * An image's name, path and description as Gson reads them; Serializable so it can travel inside
 * HotelDetail.
 */
package com.torrotia.book.hotel.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HotelImage(
    @SerializedName("name") val name: String = "",
    @SerializedName("path") val path: String = "",
    @SerializedName("description") val description: String = ""
): Serializable
