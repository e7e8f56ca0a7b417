/*
 * Lists the four sort orders for car results. getTitle shows each one through a string resource
 * translated by TranslationManager. getAnalyticsName gives a fixed English label that does not
 * depend on the translation.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider

enum class CarSortOrder(private val titleResKey: Int) : TitleProvider {
    PRICE_ACC(R.string.car_results_sort_price_acc),
    PRICE_DES(R.string.car_results_sort_price_des),
    RATING_ACC(R.string.car_results_sort_rating_acc),
    RATING_DES(R.string.car_results_sort_rating_des);

    override fun getTitle(languageManager: TranslationManager): String {
        return languageManager.getString(titleResKey)
    }

    fun getAnalyticsName(): String {
        return when (this) {
            PRICE_ACC -> "Price (Low to High)"
            PRICE_DES -> "Price (High to Low)"
            RATING_ACC -> "Rating (Low to High)"
            RATING_DES -> "Rating (High to Low)"
        }
    }
}
