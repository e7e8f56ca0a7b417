/*
 * Shared formatting helpers: date formatting and parsing through cached SimpleDateFormat
 * instances, one per pattern, plus flight duration text and whole-number price text. Cached
 * formatters keep the region locale they were built with, so clearFormatterCache must run before a
 * new locale takes effect.
 */
package com.torrotia.book.utils

import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.flights.model.FlightDuration
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtils {
    private val formatterCache = mutableMapOf<String, DateFormat>()
    /**
     * Uses English symbols and no fraction digits, so 1234567.8 becomes "1,234,568".
     */
    private val currencyFormatter = DecimalFormat("#,###,###,###", DecimalFormatSymbols.getInstance(Locale.ENGLISH))


    fun formatDate(pattern: String, date: Date?): String {
        return if (date != null) findFormatter(pattern).format(date) else ""
    }

    fun parseDate(pattern: String, dateString: String?): Date? {
        return try {
            // A null or unparseable string makes parse throw, and that becomes null here.
            findFormatter(pattern).parse(dateString)
        } catch (ex: Exception) {
            null
        }
    }

    private fun findFormatter(pattern: String): DateFormat {
        var formatter = formatterCache[pattern]
        if (formatter == null) {
            formatter = SimpleDateFormat(pattern, TranslationManager.getRegionLocale())
            // Digits stay ASCII and ungrouped whatever the region locale, so a four-digit field
            // never prints with a separator.
            formatter.numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
            formatter.numberFormat.isGroupingUsed = false
            formatterCache[pattern] = formatter
        }
        return formatter
    }

    fun clearFormatterCache() {
        formatterCache.clear()
    }

    fun formatFlightDuration(flightDuration: FlightDuration, languageManager: TranslationManager): String {
        val durationText = StringBuilder()
        if (flightDuration.days > 0) {
            durationText.append(flightDuration.days).append(languageManager.getString(R.string.duration_day_symbol)).append(" ")
        }
        if (flightDuration.hours > 0) {
            durationText.append(flightDuration.hours).append(languageManager.getString(R.string.duration_hour_symbol)).append(" ")
        }
        if (flightDuration.minutes > 0) {
            durationText.append(flightDuration.minutes).append(languageManager.getString(R.string.duration_minuet_symbol)).append(" ")
        }
        // Drops the trailing space. For 1 day, 0 hours and 30 minutes the result is the day part,
        // a space, then the minute part. All zeros give an empty string.
        if (durationText.isNotEmpty()) durationText.deleteCharAt(durationText.length - 1)
        return durationText.toString()
    }

    fun formatCurrency(price: Double?): String {
        // A null price prints as "0".
        return currencyFormatter.format(price ?: 0.0)
    }
}
