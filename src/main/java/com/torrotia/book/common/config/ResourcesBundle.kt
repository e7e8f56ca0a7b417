/*
 * Per-language translation and image tables, each mapping a Language to key-value strings.
 * AppConfigManager hands each map whole to its manager when it is present.
 */
package com.torrotia.book.common.config

import com.torrotia.book.base.common.Language
import com.google.gson.annotations.SerializedName

data class ResourcesBundle(
    @SerializedName("language") val language: Map<Language, Map<String, String>>?,
    @SerializedName("images") val images: Map<Language, Map<String, String>>?
)
