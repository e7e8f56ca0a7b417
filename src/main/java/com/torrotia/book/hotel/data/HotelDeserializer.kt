/*
 * Turns one hotel JSON object into a Hotel in two passes. First, a separate Gson with
 * HotelDetailsDeserializer registered fills the annotated fields, sending the nested hotelDetail
 * through that deserializer. Then the raw object is read again: CategoryParser works out the star
 * rating from dsysIdentifier and the category text, and the room list is built by hand. Each room
 * group adds at most one rate, taken from the first entry of its roomList.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.utils.getJsonDouble
import com.torrotia.book.utils.getJsonInt
import com.torrotia.book.utils.getJsonString
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class HotelDeserializer : JsonDeserializer<Hotel?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Hotel {
        return parseHotel(json, typeOfT, context)
    }

    private fun parseHotel(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Hotel {
        val jsonObject = json?.asJsonObject

        // Builds its own Gson without this class registered, so fromJson for Hotel maps fields
        // directly and does not call back into this deserializer.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(HotelDetail::class.java, HotelDetailsDeserializer())
        val parsedHotel = gsonBuilder.create().fromJson<Hotel>(json, Hotel::class.java)
        val dsysIdentifier = jsonObject.getJsonInt("dsysIdentifier")
        val categoryParser = CategoryParser()
        // A missing category is passed to the parser as empty text.
        parsedHotel.starRating = categoryParser.parseCategory(dsysIdentifier, parsedHotel.category ?: "")
        parsedHotel.rooms = parseRoomGroups(jsonObject)
        return parsedHotel
    }

    /**
     * A null root, or one without mobileRoomGroupList, yields an empty list.
     */
    private fun parseRoomGroups(rootJson : JsonObject?): List<RoomRate>  {
        val rooms = mutableListOf<RoomRate>()
        rootJson?.let { json ->
            if (!json.has("mobileRoomGroupList")) {
                return@let
            }

            val roomsJarray = json.getAsJsonArray("mobileRoomGroupList")
            roomsJarray.forEach { element ->
                val json2 = element.asJsonObject
                // Groups that have no roomList, or an empty one, are skipped and add nothing.
                val jsonRl = json2.getAsJsonArray("roomList") ?: return@forEach //continue

                if (jsonRl.size() == 0) return@forEach

                // Only the first room in the list is read; the other entries of the group are
                // ignored.
                val jsonGroup = jsonRl[0].asJsonObject

                val roomRate = RoomRate().apply {
                    description = jsonGroup.getJsonString("roomDesc")
                    offer = jsonGroup.getJsonString("offer")
                    meal = jsonGroup.getJsonString("meal")
                    availability = jsonGroup.getJsonString("confirmation")
                    jsonGroup?.let { json ->
                        val pricesObj = json.getAsJsonObject("currencyConversionMap")
                        pricesObj?.let { prices ->
                            prices.keySet().forEach {
                                // Copies each currency entry into the rate's own price map, e.g.
                                // {"USD": 120.0} becomes prices["USD"] = 120.0.
                                this.prices[it] = prices.getJsonDouble(it)
                            }
                        }
                    }
                    // The index comes from the group object, not from the room entry the other
                    // fields are read from.
                    index = element.asJsonObject.getJsonString("groupIndex")
                }
                rooms.add(roomRate)
            }
        }
        return rooms
    }

}
