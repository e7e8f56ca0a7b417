package com.torrotia.book.base

import com.google.gson.annotations.SerializedName

/**
 * A hotel or car booking taken by the backend: its cart and the page where it is paid.
 */
class BookingResponse : BaseResponse() {

    @SerializedName("cartId")
    var cartId: String = ""

    @SerializedName("responseUrl")
    var paymentUrl: String = ""
}
