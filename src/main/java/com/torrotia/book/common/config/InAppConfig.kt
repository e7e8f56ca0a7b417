/*
 * Top-level in-app config: API endpoints keyed by string plus UI settings; either may be absent.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

data class InAppConfig(
    @SerializedName("api") val api: Map<String, ApiEndpoint>?,
    @SerializedName("ui") val ui: UIConfigs?
)
