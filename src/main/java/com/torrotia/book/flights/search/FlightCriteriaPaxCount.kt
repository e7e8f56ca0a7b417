/*
 * Holds adult, child and infant passenger counts as one Serializable value that can travel in
 * Bundles. equals and hashCode use all three counts, so two instances with the same counts are
 * equal. The counts are var, so changing one after the object is placed in a hashed set changes
 * its hash.
 */
package com.torrotia.book.flights.search

import java.io.Serializable

class FlightCriteriaPaxCount(var adultsCount: Int,
                                     var childrenCount: Int,
                                     var infantsCount: Int) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightCriteriaPaxCount) return false

        if (adultsCount != other.adultsCount) return false
        if (childrenCount != other.childrenCount) return false
        if (infantsCount != other.infantsCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adultsCount
        // For example, counts 2, 1, 0 give 31*(31*2+1)+0 = 1953.
        result = 31 * result + childrenCount
        result = 31 * result + infantsCount
        return result
    }

    override fun toString(): String {
        return "FlightCriteriaPaxCount(adultsCount=$adultsCount, childrenCount=$childrenCount, infantsCount=$infantsCount)"
    }
}
