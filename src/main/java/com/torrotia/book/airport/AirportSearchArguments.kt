/*
 * Holds the options for an airport search screen and carries them through an Android Bundle.
 * toBundle writes each field under a private key, and the Bundle constructor reads them back with
 * the same keys.
 */
package com.torrotia.book.airport

import android.os.Bundle

data class AirportSearchArguments(
        val title: String, val searchHint: String,
        val isNearByEnabled: Boolean = false,
        val isCurrentLocationEnabled: Boolean = false,
        val hideToolbar: Boolean = false
) {
    /**
     * A null bundle or missing key gives empty strings for title and hint. The flags come back
     * false.
     */
    constructor(bundle: Bundle?) : this(
            bundle?.getString(KEY_TITLE).orEmpty(),
            bundle?.getString(KEY_SEARCH_HINT).orEmpty(),
            bundle?.getBoolean(KEY_ENABLE_NEARBY) ?: false,
            bundle?.getBoolean(KEY_CURRENT_LOCATION) ?: false,
            bundle?.getBoolean(KEY_HIDE_TOOLBAR) ?: false
    )

    fun toBundle() = Bundle().apply {
        putString(KEY_TITLE, title)
        putString(KEY_SEARCH_HINT, searchHint)
        putBoolean(KEY_ENABLE_NEARBY, isNearByEnabled)
        putBoolean(KEY_CURRENT_LOCATION, isCurrentLocationEnabled)
        putBoolean(KEY_HIDE_TOOLBAR, hideToolbar)
    }

    override fun toString(): String =
            "AirportSearchArguments(title=$title, searchHint=$searchHint, isNearByEnabled=$isNearByEnabled" +
                    ", isCurrentLocationEnabled=$isCurrentLocationEnabled, hideToolbar=$hideToolbar)"

    /**
     * Both directions share these keys. Changing one means Bundles written with the old key read
     * back as defaults.
     */
    companion object {
        private const val KEY_TITLE = "TITLE"
        private const val KEY_SEARCH_HINT = "SEARCH_HINT"
        private const val KEY_ENABLE_NEARBY = "ENABLE_NEARBY"
        private const val KEY_CURRENT_LOCATION = "CURRENT_LOCATION"
        private const val KEY_HIDE_TOOLBAR = "HIDE_TOOLBAR"
    }
}
