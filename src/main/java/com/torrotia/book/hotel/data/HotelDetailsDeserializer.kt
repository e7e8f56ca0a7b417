/*
 * Builds a HotelDetail with plain Gson, then sorts its facility text into known and other entries.
 * Room facility strings and amenity names are lowercased and matched against HotelFacility
 * keywords. Matches go into one shared EnumSet of amenities, and unmatched text goes into separate
 * string sets for hotel and room facilities. Because sets drop duplicates, each entry appears
 * once, and the lists made from the HashSets have no fixed order.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.utils.getJsonString
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.HashSet
import java.util.Locale

class HotelDetailsDeserializer : JsonDeserializer<HotelDetail?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): HotelDetail {
        return parseHotelDetails(json, typeOfT, context)
    }

    private fun parseHotelDetails(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): HotelDetail {
        val gson = Gson()
        val parsedHotelDetails = gson.fromJson<HotelDetail>(json, HotelDetail::class.java)
        val jsonObject = json?.asJsonObject

        // Both passes share this EnumSet, so a facility found in both rooms and amenities is
        // stored once.
        val facilities = EnumSet.noneOf(HotelFacility::class.java)
        val otherHotelFacilities = HashSet<String>()
        val otherRoomFacilities = HashSet<String>()
        parseRoomFacilities(facilities,otherRoomFacilities, jsonObject)
        parseAmenities(facilities,otherHotelFacilities, jsonObject)
        parsedHotelDetails.amenities = facilities
        // The hotel and room lists are replaced by the unmatched leftovers from the two passes.
        parsedHotelDetails.hotelFacilities = otherHotelFacilities.toMutableList()
        parsedHotelDetails.roomFacilities = otherRoomFacilities.toMutableList()

        return parsedHotelDetails
    }

    private fun parseRoomFacilities(
        facilities: EnumSet<HotelFacility>,
        otherFacilities: HashSet<String>,
        rootJson : JsonObject?)  {
        rootJson?.let { json ->
            if (!json.has("roomFacilities")) {
                return@let
            }
            json.getAsJsonArray("roomFacilities").forEach {
                // Example: "Free Wi-Fi" becomes "free wi-fi"; fromString strips the hyphen, finds
                // "wifi" and returns WIFI.
                val fac = it.asString.lowercase(Locale.getDefault())
                val facility = HotelFacility.fromString(fac)
                // Text starting with "no" stays as plain text even when a keyword matches, so "no
                // parking" is not shown as PARKING.
                if(facility != null && !fac.startsWith("no")) {
                    facilities.add(facility)
                } else {
                    otherFacilities.add(fac)
                }
            }
        }
    }

    private fun parseAmenities(
        facilities: EnumSet<HotelFacility>,
        otherFacilities: HashSet<String>,
        rootJson : JsonObject?)  {
        rootJson?.let { json ->
            if (!json.has("amenitieslistseg")) {
                return@let
            }
            json.getAsJsonArray("amenitieslistseg").forEach {
                // Each amenity is an object whose name is read; entries without a name are
                // skipped.
                val amenities = it.asJsonObject.getJsonString("name")?.lowercase(Locale.getDefault())
                amenities?.let { name ->
                    val facility = HotelFacility.fromString(name)
                    if(facility != null && !name.startsWith("no")) {
                        facilities.add(facility)
                    } else {
                        otherFacilities.add(name)
                    }
                }
            }
        }
    }
}
