/*
 * Callback that gives the host the chosen start date and an optional end date.
 */
package com.torrotia.book.date

import java.util.Calendar

interface DateRangeListener {
    fun onDatesSelected(startDate: Calendar, endDate: Calendar?)
}
