/*
 * Carries a hotel's details as Gson maps them from JSON, each field defaulting to an empty string,
 * zero or an empty list when absent. The last three fields have no SerializedName, so Gson matches
 * them by their Kotlin names, and they are var, so they can be changed after parsing. The class is
 * Serializable, which relies on HotelImage being Serializable as well.
 */
package com.torrotia.book.hotel.data

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.EnumSet

data class HotelDetail(
    @SerializedName("htlHotelId") val hotelId: String = "",
    @SerializedName("htlName") val name: String = "",
    @SerializedName("hoteldesc") val desc: String = "",
    @SerializedName("locationdesc") val locationDesc: String = "",
    @SerializedName("address") val address: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("webSite") val webSite: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("gtaCategory") val gtaCategory: String = "",
    @SerializedName("totalRoomCount") val totalRoomCount: Int = 0,
    @SerializedName("htlCategory") val category: String = "",
    @SerializedName("gpsLatitude") val gpsLat: Double = 0.0,
    @SerializedName("gpsLognitude") val gpsLong: Double = 0.0,
    @SerializedName("mapUrl") val mapUrl: String = "",
    @SerializedName("roomType") val roomType: List<String> = ArrayList(),
    @SerializedName("hotelAddress") val hotelAddress: List<String> = ArrayList(),
    @SerializedName("imageslistseg") val images: List<HotelImage> = ArrayList(),
    var amenities: EnumSet<HotelFacility> = EnumSet.noneOf(HotelFacility::class.java),
    var roomFacilities: List<String> = ArrayList(),
    var hotelFacilities: List<String> = ArrayList()
):Serializable{

    /**
     * Gives null when either coordinate is exactly 0.0, so (51.5, 0.0) also yields no LatLng.
     */
    val latLng get() = if(gpsLat != 0.0 && gpsLong != 0.0) LatLng(gpsLat, gpsLong) else null
}
