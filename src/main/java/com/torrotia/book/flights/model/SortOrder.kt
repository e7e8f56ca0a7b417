/*
 * Each constant carries two strings: a translation key for the label users see through
 * TitleProvider, and a fixed English name for analytics. Both follow the constant's direction.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider

/**
 * The orders the flight results can be listed in. ACC entries sort low to high (cheapest,
 * shortest, earliest first), DES entries high to low.
 */
enum class SortOrder(private val titleKey: String) : TitleProvider {
    PRICE_ACC("flight_results_sort_price_acc"),
    PRICE_DES("flight_results_sort_price_des"),
    DURATION_ACC("flight_results_sort_duration_acc"),
    DURATION_DES("flight_results_sort_duration_des"),
    DEPARTURE_ACC("flight_results_sort_departure_acc"),
    DEPARTURE_DES("flight_results_sort_departure_des");

    /**
     * The title is looked up on every call, so it follows the current translations.
     */
    override fun getTitle(tm: TranslationManager): String = tm.getTranslation(titleKey)

    /**
     * Fixed English labels, independent of display language.
     */
    val analyticsName: String
        get() = when (this) {
            // The when lists every constant without an else, so a new constant fails to compile
            // until it gets a label here.
            PRICE_ACC -> "Price (Low to High)"
            PRICE_DES -> "Price (High to Low)"
            DURATION_ACC -> "Duration (Shortest first)"
            DURATION_DES -> "Duration (Longest first)"
            DEPARTURE_ACC -> "Departure (Earliest first)"
            DEPARTURE_DES -> "Departure (Latest first)"
        }
}
