/*
 * Response whose loginUser can be set only by Gson or from inside this class.
 */
package com.torrotia.book.auth2

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class LoginResponse : BaseResponse(){

    @SerializedName("loginUser")
    var loginUser : User? = null
    private set
}
