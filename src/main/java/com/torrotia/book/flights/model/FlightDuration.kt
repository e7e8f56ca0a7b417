/*
 * A span of time held as separate day, hour and minute counts, built from explicit parts, from
 * hours plus minutes, from milliseconds or from two Dates. Equality compares the parts as stored,
 * so 25 hours and 1 day 1 hour are unequal.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class FlightDuration(@SerializedName("days") var days: Int = 0,
                     @SerializedName("hours") var hours: Int = 0,
                     @SerializedName("minutes") var minutes: Int = 0) : Serializable {

    /**
     * Hours of 24 or more carry into days, so (30, 15) gives 1 day, 6 h, 15 m. Minutes are
     * stored as given and never carried into hours.
     */
    constructor(totalHours: Int, remainingMinutes: Int) : this(days = 0, hours = 0, minutes = 0) {
        if (totalHours >= 24) {
            this.days = totalHours / 24
            this.hours = totalHours % 24
        } else
            this.hours = totalHours
        this.minutes = remainingMinutes
    }

    /**
     * Splits with integer division, dropping leftover seconds: 90,061,000 ms is 90,061 s, giving 1
     * day, then 3,661 s gives 1 h, then 61 s gives 1 min. Negative input yields negative parts.
     */
    constructor(millis: Long) : this(days = 0, hours = 0, minutes = 0) {
        val seconds = millis / 1000
        this.days = (seconds / (24 * 3600)).toInt()
        this.hours = ((seconds - this.days * 24 * 3600) / 3600).toInt()
        this.minutes = ((seconds - this.days * 24 * 3600 - this.hours * 3600) / 60).toInt()
    }

    /**
     * If toDate is earlier than fromDate the difference is negative, and so are the resulting
     * parts.
     */
    constructor(fromDate: Date, toDate: Date) : this(toDate.time - fromDate.time) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightDuration) return false

        if (days != other.days) return false
        if (hours != other.hours) return false
        if (minutes != other.minutes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = days
        result = 31 * result + hours
        result = 31 * result + minutes
        return result
    }

    override fun toString(): String {
        return "FlightDuration(days=$days, hours=$hours, minutes=$minutes)"
    }

}
