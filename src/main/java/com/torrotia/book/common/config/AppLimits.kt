/*
 * Gson model for the app_limits block: caps for airport search history, flight passenger counts,
 * hotel rooms and occupants, child age, and a minimum car driver age. Each value is a nullable
 * Int, so null means the key was absent or JSON null, which is distinct from a limit of 0. equals
 * and hashCode cover all ten fields, the private carsMinDriverAge included, which lets
 * AppInfoConfigs compare whole configs by value.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

class AppLimits {

    @SerializedName("airport_search_recent_max_count")
    var airportSearchRecentMaxCount: Int? = null

    @SerializedName("flight_search_adults_max_count")
    var flightSearchAdultsMaxCount: Int? = null

    @SerializedName("flight_search_children_max_count")
    var flightSearchChildrenMaxCount: Int? = null

    @SerializedName("flight_search_infant_max_count")
    var flightSearchInfantMaxCount: Int? = null

    /**
     * Held separately from the adult, child and infant caps; nothing in this class checks that the
     * total agrees with them.
     */
    @SerializedName("flight_search_pax_max_total_count")
    var flightSearchPaxMaxTotalCount: Int? = null

    @SerializedName("hotel_rooms_max_count")
    var hotelRoomsMaxCount: Int? = null

    @SerializedName("hotel_room_adults_max_count")
    var hotelRoomAdultsMaxCount: Int? = null

    @SerializedName("hotel_room_children_max_count")
    var hotelRoomChildrenMaxCount: Int? = null

    @SerializedName("hotel_room_children_max_age")
    var hotelRoomChildrenMaxAge: Int? = null

    /**
     * Private and without an accessor here, so outside code sees it only through toString or
     * equality.
     */
    @SerializedName("cars_min_driver_age")
    private var carsMinDriverAge: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppLimits) return false

        if (airportSearchRecentMaxCount != other.airportSearchRecentMaxCount) return false
        if (flightSearchAdultsMaxCount != other.flightSearchAdultsMaxCount) return false
        if (flightSearchChildrenMaxCount != other.flightSearchChildrenMaxCount) return false
        if (flightSearchInfantMaxCount != other.flightSearchInfantMaxCount) return false
        if (flightSearchPaxMaxTotalCount != other.flightSearchPaxMaxTotalCount) return false
        if (hotelRoomsMaxCount != other.hotelRoomsMaxCount) return false
        if (hotelRoomAdultsMaxCount != other.hotelRoomAdultsMaxCount) return false
        if (hotelRoomChildrenMaxCount != other.hotelRoomChildrenMaxCount) return false
        if (hotelRoomChildrenMaxAge != other.hotelRoomChildrenMaxAge) return false
        if (carsMinDriverAge != other.carsMinDriverAge) return false

        return true
    }

    /**
     * A null field adds 0 and an Int contributes its own value, so leading nulls keep result at 0.
     * For example, all fields null except carsMinDriverAge = 18 gives 31 * 0 + 18 = 18.
     * Multiplying by 31 at each step can overflow Int, and it wraps without error.
     */
    override fun hashCode(): Int {
        var result = airportSearchRecentMaxCount?.hashCode() ?: 0
        result = 31 * result + (flightSearchAdultsMaxCount?.hashCode() ?: 0)
        result = 31 * result + (flightSearchChildrenMaxCount?.hashCode() ?: 0)
        result = 31 * result + (flightSearchInfantMaxCount?.hashCode() ?: 0)
        result = 31 * result + (flightSearchPaxMaxTotalCount?.hashCode() ?: 0)
        result = 31 * result + (hotelRoomsMaxCount?.hashCode() ?: 0)
        result = 31 * result + (hotelRoomAdultsMaxCount?.hashCode() ?: 0)
        result = 31 * result + (hotelRoomChildrenMaxCount?.hashCode() ?: 0)
        result = 31 * result + (hotelRoomChildrenMaxAge?.hashCode() ?: 0)
        result = 31 * result + (carsMinDriverAge?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppLimits(airportSearchRecentMaxCount=$airportSearchRecentMaxCount, flightSearchAdultsMaxCount=$flightSearchAdultsMaxCount, " +
                "flightSearchChildrenMaxCount=$flightSearchChildrenMaxCount, flightSearchInfantMaxCount=$flightSearchInfantMaxCount, " +
                "flightSearchPaxMaxTotalCount=$flightSearchPaxMaxTotalCount, hotelRoomMaxCount=$hotelRoomsMaxCount, hotelRoomAdultsMaxCount=$hotelRoomAdultsMaxCount, " +
                "hotelRoomChildrenMaxCount=$hotelRoomChildrenMaxCount, hotelRoomChildrenMaxAge=$hotelRoomChildrenMaxAge, carsMinDriverAge=$carsMinDriverAge)"
    }
}
