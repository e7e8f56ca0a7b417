/*
 * Holds one car rental search, from pickup and drop-off locations to dates and driver age, in a
 * form Gson can store and toJson can send. The constructor sets pickup about a day ahead on the
 * hour and drop-off one day later. adjustDates applies the same rule to criteria restored from
 * storage. When returnToSameLocation is true, toJson and getLocationSummary take the drop-off side
 * from the pickup location.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.utils.FormatUtils
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Car Search Criteria Data Model
 */
class CarSearchCriteria : Serializable {

    @SerializedName("pickupLocation")
    var pickupLocation: CarPickLocation? = null
    @SerializedName("dropOffLocation")
    var dropOffLocation: CarPickLocation? = null
    @SerializedName("pickupDatetime")
    var pickupDatetime: Calendar
    @SerializedName("dropOffDatetime")
    var dropOffDatetime: Calendar
    @SerializedName("isReturnToSameLocation")
    var returnToSameLocation: Boolean = true
    @SerializedName("isDriverAgeNormal")
    var driverAgeNormal: Boolean = true
    @SerializedName("driverAge")
    var driverAge: Int = -1

    init {
        pickupDatetime = Calendar.getInstance()
                .apply {
                    // Example: at 14:37 this gives tomorrow 15:37, and zeroing the minutes gives
                    // tomorrow 15:00; seconds and milliseconds keep whatever value they had.
                    timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(1)
                    set(Calendar.MINUTE, 0)
                }
        // Drop-off is exactly 24 hours after the rounded pickup, so it falls on the same hour.
        dropOffDatetime = Calendar.getInstance().apply { timeInMillis = pickupDatetime.timeInMillis + TimeUnit.DAYS.toMillis(1) }
    }

    fun adjustDates() {
        // A pickup 24 hours away or less, or already past, is moved using the same rule as init.
        if (pickupDatetime.timeInMillis - System.currentTimeMillis() <= TimeUnit.DAYS.toMillis(1)) {
            pickupDatetime.timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(1)
            pickupDatetime.set(Calendar.MINUTE, 0)
        }
        // This check runs after pickup may have moved, so a drop-off less than an hour after the
        // new pickup is pushed forward, e.g. pickup 15:00 with drop-off 15:30 becomes 16:00.
        if (dropOffDatetime.timeInMillis - pickupDatetime.timeInMillis < TimeUnit.HOURS.toMillis(1)) {
            dropOffDatetime.timeInMillis = pickupDatetime.timeInMillis + TimeUnit.HOURS.toMillis(1)
        }
    }

    /**
     * Helpers
     */
    fun toJson(): String {
        val json = JSONObject()

        json.put("pickupDate", FormatUtils.formatDate("dd-MM-yyyy", pickupDatetime.time))
        json.put("pickupTime", FormatUtils.formatDate("HH:mm", pickupDatetime.time))
        json.put("dropOffDate", FormatUtils.formatDate("dd-MM-yyyy", dropOffDatetime.time))
        json.put("dropOffTime", FormatUtils.formatDate("HH:mm", dropOffDatetime.time))

        this.pickupLocation?.let { pickup ->
            json.put("pickupLocationId", pickup.location.locationCode)
            // Airport pickups send only the country code; other pickups send the country, city and
            // location name.
            if (pickup.isFromAirport) {
                json.put("pickupLocationCountryCode", pickup.countryCode)
            } else {
                json.put("pickupLocationCountryName", pickup.country)
                json.put("pickupLocationCityName", pickup.city)
                json.put("pickupLocationValue", pickup.location.locationName)
            }
        }

        (if (this.returnToSameLocation) this.pickupLocation else this.dropOffLocation)?.let { dropOff ->
            json.put("dropOffLocationId", dropOff.location.locationCode)
            // Airport drop-offs send only the location id, with no country code.
            if (!dropOff.isFromAirport) {
                json.put("dropOffLocationCountryName", dropOff.country)
                json.put("dropOffLocationCityName", dropOff.city)
                json.put("dropOffLocationValue", dropOff.location.locationName)
            }
        }

        return json.toString()
    }

    /**
     * Returns the pickup location name for round trips, "A - B" city names when the cities differ,
     * otherwise both location names, and an empty string when a needed location is null.
     */
    fun getLocationSummary(): String {
        return pickupLocation?.let { pickup ->
            if (this.returnToSameLocation) pickup.location.locationName
            else this.dropOffLocation?.let { dropOff ->
                if (pickup.city != dropOff.city) "${pickup.city} - ${dropOff.city}"
                else "${pickup.location.locationName} - ${dropOff.location.locationName}"
            } ?: ""
        } ?: ""
    }

    fun getDateRangeText(): String {
        return FormatUtils.formatDate("MMM dd", pickupDatetime.time) + " - " + FormatUtils.formatDate("MMM dd", dropOffDatetime.time)
    }
}
