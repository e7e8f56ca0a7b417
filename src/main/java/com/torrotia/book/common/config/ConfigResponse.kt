/*
 * Gson envelope whose response field holds the RemoteConfig payload.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class ConfigResponse : BaseResponse() {
    @SerializedName("response")
    var response: RemoteConfig? = null
}
