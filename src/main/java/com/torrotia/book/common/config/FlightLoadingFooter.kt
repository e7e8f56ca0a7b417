/*
 * Holds footer text lists in English and Arabic plus a single-item duration from config; getItems
 * picks the list for the requested language.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

data class FlightLoadingFooter(
    @SerializedName("single_item_duration") val singleItemDuration: Int,
    @SerializedName("en_items") val enItems: ArrayList<String>?,
    @SerializedName("ar_items") val arItems: ArrayList<String>?
) {
    /**
     * Returns null when that language's list is absent; it never falls back to the other list.
     */
    fun getItems(isArabic: Boolean): ArrayList<String>? { return if (isArabic) arItems else enItems }
}
