/*
 * Baggage choice read by Gson, shown through TitleProvider with its desc text as the title.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and Gson keeps these values
 * for absent keys, e.g. perPax stays true.
 */
data class BaggageOption(
    @SerializedName("code") var code: String = "",
    @SerializedName("desc") var desc: String = "",
    @SerializedName("price") var price: String = "",
    @SerializedName("currency") var currency: String = "",
    @SerializedName("perPax") var perPax: Boolean = true
    ): TitleProvider, Serializable {

    override fun getTitle(languageManager: TranslationManager): CharSequence = desc
}
