/*
 * Booking result read from JSON through Gson. Every field has a default, and the object is
 * Serializable, so it can be sent on as a whole.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PnrResponse(
    @SerializedName("cartID") var cartID: String = "",
    @SerializedName("pnr") var pnr: String = "",
    @SerializedName("paymentURL") var paymentURL: String = "",
    @SerializedName("restrictions") var restrictions: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("email") var email: String = "",

    @SerializedName("source") var source: ProductType = ProductType.FLIGHTS,
    var sourceModel: Serializable? = null,
) : Serializable
