/*
 * Holds one room rate as Gson reads it: text fields plus prices keyed by currency.
 */
package com.torrotia.book.hotel.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Hashtable

class RoomRate: Serializable{
    @SerializedName("index")
    var index = ""

    @SerializedName("description")
    var description = ""

    @SerializedName("offer")
    var offer = ""

    @SerializedName("meal")
    var meal = ""

    @SerializedName("availability")
    var availability = ""

    @SerializedName("price")
    var prices: Hashtable<String, Double> = Hashtable()

    /**
     * Gives 0.0 when the currency has no entry, so a missing price reads as zero.
     */
    fun getPriceInCurrency(currency: String) : Double{
        return prices[currency] ?: 0.0
    }
}
