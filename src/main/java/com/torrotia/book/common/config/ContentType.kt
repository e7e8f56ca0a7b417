/*
 * Kinds of content a home footer item carries, each mapped by Gson to its JSON value.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

enum class ContentType {
    @SerializedName("promotion_code")
    PROMOTION_CODE,

    @SerializedName("image")
    IMAGE,

    @SerializedName("link")
    LINK
}
