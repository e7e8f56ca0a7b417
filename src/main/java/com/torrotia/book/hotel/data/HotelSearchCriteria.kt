/*
 * Holds the editable state of a hotel search. It is serialized by Gson under its SerializedName
 * keys, and separately by toSearchJson into the request format. Every new instance starts with one
 * room and check-in now, check-out one day later. The passenger counts are summed over the rooms.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.location.CityCountryNames
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.daysUntil
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import org.json.JSONObject

class HotelSearchCriteria : Serializable {
    @SerializedName("city")
    var city: CityCountryNames? = null

    @SerializedName("checkInDate")
    lateinit var checkIn: Calendar

    @SerializedName("checkOutDate")
    lateinit var checkOut: Calendar

    @SerializedName("rooms")
    var rooms: ArrayList<GuestOccupancy> = ArrayList()
        /**
         * Outside code can change the list's contents but cannot replace the list.
         */
        private set

    init {
        // Gson runs an available no-argument constructor, so these defaults are set first and then
        // overwritten by fields present in the JSON.
        rooms = ArrayList()
        rooms.add(GuestOccupancy().apply {
            showRemoveButton = false
        })
        // This initializes the lateinit dates; without it, reading checkIn or checkOut would
        // throw.
        resetDates()
    }

    fun resetDates() {
        checkIn = Calendar.getInstance()
        // Both dates keep the current time of day, so check-out is exactly one calendar day after
        // check-in.
        checkOut = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    val totalPassengers: Int get() {
        // Example: a room with 2 adults and 1 child plus a room with 1 adult gives 4.
        return rooms.sumOf { it.adultsCount + it.childrenCount }
    }

    val adultCount: Int get() {
        return rooms.sumOf { it.adultsCount }
    }

    val childCount: Int get() {
        return rooms.sumOf { it.childrenCount }
    }

    /**
     * Calendar days from check-in to check-out, whatever the times of day. For example, 10:00 on
     * day 1 to 09:00 on day 3 gives 2 nights; a 23-hour day at a daylight saving change counts as
     * one.
     */
    val nightCount: Int get() = checkIn.daysUntil(checkOut)

    val dateRangeLabel: String get() {
        // The format has no year, giving labels such as "Mar 05 - Mar 07".
        return "${FormatUtils.formatDate("MMM dd", checkIn.time)} - ${FormatUtils.formatDate("MMM dd", checkOut.time)}"
    }

    fun toSearchJson(): String {
        return JSONObject().apply {
            // Dates are sent as day-month-year, dropping the time of day.
            put("checkIn", FormatUtils.formatDate("dd-MM-yyyy", checkIn.time))
            put("checkOut", FormatUtils.formatDate("dd-MM-yyyy", checkOut.time))
            // With no city chosen, an empty cityCode is still sent.
            put("cityCode", city?.cityCode ?: "")
            put("searchType", "H")
            put("noOfRooms", rooms.size)
            put("hotelCategory", "")

            val adultJson = JSONObject()
            val childJson = JSONObject()
            val childAgeJson = JSONObject()

            rooms.forEachIndexed { roomIndex, room ->
                adultJson.put(roomIndex.toString(), room.adultsCount)
                childJson.put(roomIndex.toString(), room.childrenCount)

                // Child ages are keyed as "<child number>:<room index>"
                for (childIndex in 0 until room.childrenCount) {
                    // Example: room 0 with children aged 5 and 8 gives "1:0" = 5 and "2:0" = 8.
                    // childrenAges needs at least childrenCount entries.
                    childAgeJson.put(
                        "${childIndex + 1}:$roomIndex",
                        room.childrenAges[childIndex].toInt()
                    )
                }
            }

            put("noOfAdult", adultJson)
            put("noOfChild", childJson)
            put("childAge", childAgeJson)
        }.toString()
    }
}
