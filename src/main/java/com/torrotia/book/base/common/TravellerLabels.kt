package com.torrotia.book.base.common

import com.torrotia.book.R

object TravellerLabels {
    /** Plural string resources for the traveller label. */
    val travellerPlurals: PluralResolver = PluralResolver().apply {
        // Only ONE and MANY are set, so 2 and 3..10 fall back to MANY.
        categoryCounts[PluralCategory.ONE] = R.string.flight_search_traveller
        categoryCounts[PluralCategory.MANY] = R.string.flight_search_travellers
    }
}
