/*
 * Holds one hotel search result that Gson fills from the JSON keys named in the annotations.
 * HotelDeserializer then overwrites starRating and rooms with values it works out itself. Prices
 * are stored per currency code in two maps, and helper methods read those maps, split the address
 * and join the rules into HTML. Equality and hashing cover every property, so two results match
 * only when all fields, nested rooms and details included, are equal.
 */
package com.torrotia.book.hotel.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Hashtable

class Hotel : Serializable {

    @SerializedName("resultIndex")
     var resultIndex: String = ""

    /**
     * Has no annotation; HotelDeserializer sets it from the category text and dsysIdentifier after
     * Gson has run.
     */
    var starRating: Int = 0

    @SerializedName("htlName")
     var name: String? = null

    @SerializedName("htlCategory")
     var category: String? = null

    @SerializedName("locationDesc")
     var address: String? = null

    @SerializedName("currencyConversionMap")
     var currencyPrices: Hashtable<String, Double>? = null

    @SerializedName("totalConversionMap")
     var totalPrices: Hashtable<String, Double>? = null

    @SerializedName("offersExist")
     var hasOffers = false

    @SerializedName("hotelImageUrl")
     var imageUrl : String? = null

     /**
      * Replaced after parsing by the list HotelDeserializer builds from mobileRoomGroupList.
      */
     var rooms : List<RoomRate> = listOf()

    @SerializedName("hotelDetail")
     var details: HotelDetail? = null

    @SerializedName("hotelRules")
     var rules: List<String> = listOf()

    /**
     * Example: " Main St , Dubai " is trimmed, split on commas and each part trimmed, giving
     * ["Main St", "Dubai"]; a null address gives an empty list.
     */
    fun splitAddress() : List<String> {
        return address?.trim()?.split(",")
        ?.map { it.trim() }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Every rule, including the last, is followed by two break tags, so a non-empty result always
     * ends with them.
     */
    fun getRulesHtml() : String {
        val rules = StringBuilder()
        this.rules.forEach {
            rules.append(it)
            rules.append("</br></br>")
        }
        return rules.toString()
    }

    /**
     * A missing map and an unknown currency code both give 0.0, so a zero here cannot be told
     * apart from an absent price.
     */
    fun getPriceIn(currency: String) = currencyPrices?.get(currency) ?: 0.0

    fun getTotalPriceIn(currency: String) = totalPrices?.get(currency) ?: 0.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Hotel) return false

        if (resultIndex != other.resultIndex) return false
        if (starRating != other.starRating) return false
        if (name != other.name) return false
        if (category != other.category) return false
        if (address != other.address) return false
        if (currencyPrices != other.currencyPrices) return false
        if (totalPrices != other.totalPrices) return false
        if (hasOffers != other.hasOffers) return false
        if (imageUrl != other.imageUrl) return false
        if (rooms != other.rooms) return false
        if (details != other.details) return false
        if(rules != other.rules) return false
        return true
    }

    /**
     * Mixes the same fields that equals compares, using the 31 multiplier, 0 for nulls and 1 or 0
     * for hasOffers, so equal hotels hash alike.
     */
    override fun hashCode(): Int {
        var result = resultIndex.hashCode()
        result = 31 * result + starRating
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (currencyPrices?.hashCode() ?: 0)
        result = 31 * result + (totalPrices?.hashCode() ?: 0)
        result = 31 * result + (if (hasOffers) 1 else 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + rooms.hashCode()
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + rules.hashCode()
        return result
    }

    override fun toString(): String {
        return "Hotel(resultIndex=$resultIndex, star=$starRating, name=$name, category=$category, address=$address, price=$currencyPrices, totalPrice=$totalPrices, hasOffers=$hasOffers, hotelImageUrl=$imageUrl, roomList=$rooms, hotelDetail=$details, hotelRules=$rules)"
    }

    companion object
}
