/*
 * Gson model for the app_info block of the remote config, holding URLs, a package name, a cutoff
 * flag, currency and call-us lists, and nested limits, latest-version and loading-footer objects.
 * Every property is nullable, so a key missing from the JSON stays null rather than taking a
 * default. equals compares all twelve fields, the private supportEmail included. Nested objects
 * and list elements are compared with their own equals, so the value equality of AppLimits and
 * CallUsNumber carries through to this class.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

class AppInfoConfigs {

    @SerializedName("home_footer_auto_scroll_duration_sec")
    var homeFooterAutoScrollDurationSec: Int? = null

    @SerializedName("imagizer_url")
    var imagizerUrl: String? = null

    @SerializedName("airline_icon_url")
    var airlineIconUrl: String? = null

    @SerializedName("country_flags_url")
    var countryFlagsUrl: String? = null

    /**
     * Private, with no accessor in this class, so it only takes part in equals, hashCode and
     * toString.
     */
    @SerializedName("support_email")
    private var supportEmail: String? = null

    @SerializedName("almosafer_package_name")
    var appPackageName: String? = null

    /**
     * A nullable Boolean keeps three states: true, false, or absent from the JSON.
     */
    @SerializedName("hard_cutoff")
    var hardCutoff: Boolean? = null

    @SerializedName("currency_list")
    var currencyList: List<CurrencyData>? = null

    @SerializedName("app_limits")
    var appLimits: AppLimits? = null

    @SerializedName("latest_version")
    var latestVersion: LatestVersion? = null

    @SerializedName("flight_loading_footer")
    var flightLoadingFooter: FlightLoadingFooter? = null

    @SerializedName("call_us")
    var callUsNumbers: List<CallUsNumber>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInfoConfigs) return false

        if (homeFooterAutoScrollDurationSec != other.homeFooterAutoScrollDurationSec) return false
        if (imagizerUrl != other.imagizerUrl) return false
        if (airlineIconUrl != other.airlineIconUrl) return false
        if (countryFlagsUrl != other.countryFlagsUrl) return false
        if (supportEmail != other.supportEmail) return false
        if (appPackageName != other.appPackageName) return false
        if (hardCutoff != other.hardCutoff) return false
        // List equality is element-wise and ordered, so the same currencies in a different order
        // make two configs unequal.
        if (currencyList != other.currencyList) return false
        if (appLimits != other.appLimits) return false
        if (latestVersion != other.latestVersion) return false
        if (flightLoadingFooter != other.flightLoadingFooter) return false
        if (callUsNumbers != other.callUsNumbers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = homeFooterAutoScrollDurationSec?.hashCode() ?: 0
        result = 31 * result + (imagizerUrl?.hashCode() ?: 0)
        result = 31 * result + (airlineIconUrl?.hashCode() ?: 0)
        result = 31 * result + (countryFlagsUrl?.hashCode() ?: 0)
        result = 31 * result + (supportEmail?.hashCode() ?: 0)
        result = 31 * result + (appPackageName?.hashCode() ?: 0)
        result = 31 * result + (hardCutoff?.hashCode() ?: 0)
        result = 31 * result + (currencyList?.hashCode() ?: 0)
        result = 31 * result + (appLimits?.hashCode() ?: 0)
        result = 31 * result + (latestVersion?.hashCode() ?: 0)
        result = 31 * result + (flightLoadingFooter?.hashCode() ?: 0)
        result = 31 * result + (callUsNumbers?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels in this string do not always match the JSON keys or the property names, so search
     * logs by these labels, and treat the output as text for reading rather than input to parse.
     */
    override fun toString(): String {
        return "AppInfoConfigs(homeFooterAutoScrollDuration=$homeFooterAutoScrollDurationSec, imagizerURL=$imagizerUrl, airlineIconUrl=$airlineIconUrl, " +
                "countryFlagUrl=$countryFlagsUrl, supportEmail=$supportEmail, almosaferPackageName=$appPackageName, hardCutoff=$hardCutoff, " +
                "currencyList=$currencyList, appLimits=$appLimits, latestVersion=$latestVersion, flightLoadingFooter=$flightLoadingFooter, callUsNumbers=$callUsNumbers)"
    }
}
