/*
 * Models one navigation menu entry from remote config, with its visibility and menu type.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

data class HomeNavMenuItem(
    @SerializedName("is_enabled") val isEnabled: Boolean,
    @SerializedName("order") val order: Int,
    @SerializedName("title_res_key") val titleResKey: String?,
    var titleValue: String,
    @SerializedName("icon_res_key") val iconResKey: String?,
    @SerializedName("visibility") val visibility: Visibility?,
    @SerializedName("type") val type: NavMenuType?,
    @SerializedName("meta_data") val meta_data: String?
)
