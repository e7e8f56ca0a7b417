/*
 * Holds process-wide session values: remote configuration, currency code, access token and login
 * flag. Currency code and token are written to PreferenceStore on each assignment. loadPreferences
 * restores them and must run before they are read, or they hold "SAR" and null. Currency and URL
 * lookups read the configuration stored by setConfig.
 */
package com.torrotia.book.base.common

import com.torrotia.book.common.config.CurrencyData
import com.torrotia.book.common.config.RemoteConfig

object SessionState {

    private const val CURRENCY_KEY = "CURRENT_CURRENCY_CODE"
    private const val TOKEN_KEY = "ACCESS_TOKEN"

    // Current configuration
    private var config: RemoteConfig? = null

    fun getConfig(): RemoteConfig? = config

    fun setConfig(config: RemoteConfig?) {
        this.config = config
    }

    /**
     * Assigning through the setters writes the values just read back to PreferenceStore.
     */
    fun loadPreferences() {
        this.currencyCode = PreferenceStore.getString(CURRENCY_KEY, "SAR")
        this.accessToken = PreferenceStore.getString(TOKEN_KEY, "")
    }

    // Language
    fun getLanguage(): Language = TranslationManager.getLanguage()

    // Currency (selected currency code)
    fun getActiveCurrencies(): List<CurrencyData> =
        config?.appInfo?.currencyList?.filter { it.isActive } ?: listOf(CurrencyData.getSar())
    var currencyCode: String = "SAR"
        set(value) {
            field = value
            PreferenceStore.putString(CURRENCY_KEY, value)
        }

    // Auth
    var accessToken: String? = null
        set(value) {
            field = value
            // Null is stored as "", so after loadPreferences the token reads back empty rather
            // than null.
            PreferenceStore.putString(TOKEN_KEY, value ?: "")
        }

    private var loggedIn: Boolean = false

    val isLoggedIn: Boolean get() = loggedIn
    fun setLoggedIn(value: Boolean) { loggedIn = value }

    /**
     * Unlike getActiveCurrencies, this also matches inactive currencies; an unknown code or a
     * missing config yields SAR.
     */
    val selectedCurrency: CurrencyData get() =
        config?.appInfo?.currencyList?.find { it.code == currencyCode } ?: CurrencyData.getSar()

    // URL builders
    fun buildAirlineLogoUrl(airlineCode: String): String {
        val urlTemplate = config?.appInfo?.airlineIconUrl ?: return ""
        return urlTemplate.replace("{code}", airlineCode)
    }

    fun buildCountryFlagUrl(countryCode: String): String {
        val urlTemplate = config?.appInfo?.countryFlagsUrl ?: return ""
        // The code is lowercased, so "SA" fills {code} as "sa"; a missing config or template gives
        // "".
        return urlTemplate.replace("{code}", countryCode.lowercase())
    }
}
