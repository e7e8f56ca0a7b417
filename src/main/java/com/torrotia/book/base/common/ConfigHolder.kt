/*
 * Answers limit questions from screens by reading SessionState's config on every call, with
 * nothing cached here, so a newly loaded config takes effect at once.
 */
package com.torrotia.book.base.common

import com.torrotia.book.common.config.AppLimits
import com.torrotia.book.common.config.LatestVersion

/**
 * The config's app limits and latest version, with the app's own defaults while no config is
 * loaded.
 */
object ConfigHolder {

    /**
     * A getter, not a stored value: each access walks config, appInfo and appLimits, and a null at
     * any step gives null.
     */
    private val limits: AppLimits? get() = SessionState.getConfig()?.appInfo?.appLimits

    fun maxRecentAirports(): Int = limits?.airportSearchRecentMaxCount ?: 5

    fun getLatestVersion(): LatestVersion? = SessionState.getConfig()?.appInfo?.latestVersion

    val maxChildAge: Int get() = limits?.hotelRoomChildrenMaxAge ?: 11

    object Limits {
        /**
         * With no config loaded, or this field null, the result is 9; every other limit falls back
         * to its own literal in the same way.
         */
        fun maxAdults(): Int = limits?.flightSearchAdultsMaxCount ?: 9

        fun maxChildren(): Int = limits?.flightSearchChildrenMaxCount ?: 8

        fun maxInfants(): Int = limits?.flightSearchInfantMaxCount ?: 4

        fun maxTotalPax(): Int = limits?.flightSearchPaxMaxTotalCount ?: 9

        fun maxRooms(): Int = limits?.hotelRoomsMaxCount ?: 4

        fun maxRoomAdults(): Int = limits?.hotelRoomAdultsMaxCount ?: 4

        fun maxRoomChildren(): Int = limits?.hotelRoomChildrenMaxCount ?: 3
    }
}
