/*
 * Email-and-password sign-up form. toJson gives the criteria string that UserClient.register
 * sends, with username sent under the key custemail.
 */
package com.torrotia.book.auth2

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class NormalRegisterModel(
    @SerializedName("firstName")val firstName:String,
    @SerializedName("lastName") val lastName:String,
    @SerializedName("custemail")val username:String,
    @SerializedName("password")val password:String,
    @SerializedName("conPassword")val conPassword:String
) {
    fun toJson() : String{
        return Gson().toJson(this)
    }
}
