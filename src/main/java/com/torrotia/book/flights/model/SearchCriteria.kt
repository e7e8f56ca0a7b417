/*
 * Holds the search form's choices as mutable fields, each written and read by Gson under its
 * SerializedName key; those keys are what saved criteria are read back by. A fresh instance means
 * one adult, economy, round trip, departing now and returning at the same time a day later.
 * markLoaded moves stale dates forward and ends by calling initReturnDate, which on its own keeps
 * the return date from falling before the departure date.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import com.torrotia.book.common.factory.Airport
import java.io.Serializable
import java.util.Calendar

/**
 * What a flight search asks for: origin and destination airports (each with its include-nearby
 * flag), one way or round trip, departure and return dates, passenger counts and cabin class.
 * The last one searched is kept by FlightsLocalDataSource and passed to the results screen in an
 * intent.
 */
class SearchCriteria : Serializable {
    @SerializedName("origin")
    var origin: Airport? = null

    @SerializedName("destination")
    var destination: Airport? = null

    /** Include airports near the origin. */
    @SerializedName("originFlag")
    var includeNearbyOrigin: Boolean = false

    /** Include airports near the destination. */
    @SerializedName("destinationFlag")
    var includeNearbyDestination: Boolean = false

    @SerializedName("isRoundTrip")
    var isRoundTrip: Boolean = true

    /**
     * The default is the moment of construction, time of day included.
     */
    @SerializedName("departureDate")
    var departureDate: Calendar = Calendar.getInstance()

    /** Only used when isRoundTrip is set. */
    @SerializedName("returnDate")
    var returnDate: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }

    @SerializedName("adults")
    var adults: Int = 1

    @SerializedName("children")
    var children: Int = 0

    @SerializedName("infants")
    var infants: Int = 0

    @SerializedName("cabinClass")
    var cabinClass: CabinClass = CabinClass.ECONOMY

    /**
     * Brings criteria saved in an earlier session up to date: a departure day already past
     * becomes today, and the return date is kept on or after it.
     */
    fun markLoaded() {
        // Midnight at the start of today, so a departure set for earlier today still counts as
        // current.
        val startOfToday = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A past departure becomes the current moment, not midnight. For example, criteria saved
        // for three days ago become today at the current time of day.
        if (departureDate.before(startOfToday)) departureDate = Calendar.getInstance()
        initReturnDate()
    }

    /**
     * A return date before the departure date moves to the day after departure.
     */
    fun initReturnDate() {
        // before is strict, so a return at exactly the departure instant is left as it is.
        if (returnDate.before(departureDate)) {
            // Copying the departure first and then adding one day keeps the time of day. A
            // departure at 14:00 gives a return at 14:00 the next day.
            returnDate.timeInMillis = departureDate.timeInMillis
            returnDate.add(Calendar.DAY_OF_YEAR, 1)
        }
    }
}
