/*
 * Lists the six hotel result sort orders. Each has a string resource for its translated title and
 * a fixed English label for analytics.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.TitleProvider

enum class SortOption(private val titleResKey: Int) : TitleProvider {
    NAME_ACC(R.string.hotel_results_sort_name_acc),
    NAME_DES(R.string.hotel_results_sort_name_des),
    CATEGORY_ACC(R.string.hotel_results_sort_category_acc),
    CATEGORY_DES(R.string.hotel_results_sort_category_des),
    PRICE_ACC(R.string.hotel_results_sort_price_acc),
    PRICE_DES(R.string.hotel_results_sort_price_des);

    override fun getTitle(languageManager: TranslationManager): String {
        // The title is looked up through TranslationManager on each call, so it follows the
        // current language.
        return languageManager.getString(titleResKey)
    }

    val analyticsName: String
        get() = when (this) {
            NAME_ACC -> "Name ( A - Z )"
            NAME_DES -> "Name ( Z - A )"
            CATEGORY_ACC -> "Category ( low to high )"
            CATEGORY_DES -> "Category ( high to low )"
            PRICE_ACC -> "Price ( low to high )"
            PRICE_DES -> "Price ( high to low )"
        }
}
