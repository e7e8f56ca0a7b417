/*
 * Holds the latest version name, update flags and a message resource key. Every field is nullable,
 * so an absent flag reads as null rather than false.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

data class LatestVersion(
    @SerializedName("version_name") val versionName: String?,
    @SerializedName("force_update") val forceUpdate: Boolean?,
    @SerializedName("notify_user") val notifyUser: Boolean?,
    @SerializedName("update_message_resource_key") val updateMessageKey: String?
)
