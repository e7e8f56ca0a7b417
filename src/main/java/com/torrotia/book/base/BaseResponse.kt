package com.torrotia.book.base

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every backend answer: status 1 is success; otherwise errorCode and
 * errorMessage say what went wrong.
 */
open class BaseResponse(@SerializedName("status") var status: Int = 0) {

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    fun isSuccess(): Boolean = status == 1

    val isSuccessful: Boolean get() = isSuccess()
}
