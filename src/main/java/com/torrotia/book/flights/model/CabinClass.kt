/*
 * Cabin classes, each pairing a translated title resource with the letter code sent to the server,
 * plus a fixed English name for analytics.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider
import java.io.Serializable

enum class CabinClass(
    private val titleResKey: Int,
    val serverValue: String
) : TitleProvider, Serializable {
    ECONOMY(R.string.flight_cabin_class_economy, "E"),
    PREMIUM_ECONOMY(R.string.flight_cabin_class_premium_economy, "W"),
    BUSINESS(R.string.flight_cabin_class_business, "B"),
    FIRST(R.string.flight_cabin_class_first, "F");

    override fun getTitle(languageManager: TranslationManager) = languageManager.getString(titleResKey)

    /**
     * The when is exhaustive over the constants, so adding a constant will not compile until it
     * gets a name here.
     */
    val analyticsName: String
        get() = when (this) {
            ECONOMY -> "Economy"
            PREMIUM_ECONOMY -> "Premium Economy"
            BUSINESS -> "Business"
            FIRST -> "First"
        }
}
