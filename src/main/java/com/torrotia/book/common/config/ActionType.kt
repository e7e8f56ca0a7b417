/*
 * Lists the actions a footer item can trigger, each mapped by Gson to its JSON string.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

enum class ActionType {
    @SerializedName("copy_to_clipboard")
    COPY_TO_CLIPBOARD,

    @SerializedName("web_internal")
    WEB_INTERNAL
}
