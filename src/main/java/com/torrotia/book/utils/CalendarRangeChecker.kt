/*
 * Null-tolerant day checks built on compareDays: any null argument gives false, and both range
 * ends count as inside.
 */
package com.torrotia.book.utils

import java.util.Calendar

object CalendarRangeChecker {

    fun isWithinRange(from: Calendar?, to: Calendar?, date: Calendar?): Boolean {
        return !(from == null || to == null || date == null) &&
                date.compareDays(from) >= 0 &&
                date.compareDays(to) <= 0
    }

    fun isOnOrBefore(date: Calendar?, other: Calendar?): Boolean {
        return !(date == null || other == null) && date.compareDays(other) <= 0
    }
}
