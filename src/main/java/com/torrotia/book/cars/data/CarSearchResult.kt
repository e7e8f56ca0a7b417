/*
 * Response for car search and details requests; carList may be null.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.google.gson.annotations.SerializedName

class CarSearchResult : BaseResponse() {

    @SerializedName("carList")
    val carList: List<CarDetails>? = null

}
