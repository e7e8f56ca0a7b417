/*
 * Models one home footer entry from remote config. Title, icon and description come as resource
 * keys rather than literal text. The item's behaviour is given by a content type with metadata and
 * an action type with a target string. Every field except the enabled flag and order is nullable.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

data class HomeFooterItem(
    @SerializedName("is_enabled") val isEnabled: Boolean,
    @SerializedName("order") val order: Int,
    @SerializedName("title_res_key") val titleResKey: String?,
    @SerializedName("icon_res_key") val iconResKey: String?,
    @SerializedName("description_res_key") val descriptionResKey: String?,
    @SerializedName("type") val type: ContentType?,
    @SerializedName("meta_data") val metaData: String?,
    @SerializedName("action_type") val actionType: ActionType?,
    @SerializedName("action_target") val actionTarget: String?,
)
