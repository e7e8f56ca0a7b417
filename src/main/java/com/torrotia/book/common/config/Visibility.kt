/*
 * Visibility levels for menu entries, mapped by Gson from the lowercase JSON strings public and
 * auth.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

enum class Visibility {
    @SerializedName("public")
    PUBLIC,

    @SerializedName("auth")
    AUTH
}
