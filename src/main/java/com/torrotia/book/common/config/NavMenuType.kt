/*
 * Kinds of navigation menu entries, mapped by Gson to their JSON strings. An unrecognised value
 * deserializes to null, which HomeNavMenuItem's nullable type field accepts.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

enum class NavMenuType {
    @SerializedName("login")
    LOGIN,

    @SerializedName("my_bookings")
    MY_BOOKINGS,

    @SerializedName("settings")
    SETTINGS,

    @SerializedName("internal_link")
    INTERNAL_LINK,

    @SerializedName("rate_us")
    RATE_US,

    @SerializedName("email")
    EMAIL,

    @SerializedName("logout")
    LOGOUT
}
