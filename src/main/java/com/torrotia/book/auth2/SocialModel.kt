/*
 * Profile from a social sign-in. toJson gives the criteria string that UserClient.registerSocial
 * sends, with the provider token under socialAccessToken.
 */
package com.torrotia.book.auth2

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocialModel(
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("socialAccessToken") val accessToken: String,
    @SerializedName("custemail") val email: String,
    @SerializedName("provider") val provider: Int
) {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
