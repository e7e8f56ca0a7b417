/*
 * Describes one currency entry from the config and builds its display title. getTitle looks up the
 * translated name through nameResKey and appends the code in bold HTML. It then turns the string
 * into styled text with toSpanned.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider
import com.torrotia.book.utils.toSpanned
import com.google.gson.annotations.SerializedName

data class CurrencyData(
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("order") val order: Int,
    @SerializedName("code") val code: String,
    @SerializedName("country_code") val countryCode: String,
    @SerializedName("name_res_key") val nameResKey: String): TitleProvider {
    companion object {
        /**
         * Builds a fixed SAR entry that is active, has order 0 and country code SA.
         */
        fun getSar(): CurrencyData {
            return CurrencyData(
                true,
                0,
                "SAR",
                "SA",
                "currency_sar"
            )
        }
    }

    override fun getTitle(languageManager: TranslationManager): CharSequence {
        // For example, a translation "Riyal" with code SAR gives "Riyal (<b>SAR</b>)" before
        // styling.
        val title =
            languageManager.getTranslation(nameResKey) + " (<b>" + code + "</b>)"
        return title.toSpanned()
    }
}
