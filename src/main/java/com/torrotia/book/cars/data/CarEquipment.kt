/*
 * Describes one optional extra offered with a car. Its Deserializer runs a plain Gson pass, then
 * reads the "prePaid" and "priceSpecefied" strings as case-insensitive "True". After that it fills
 * either the per-currency price table, for prepaid items, or a single display rate and currency,
 * for the rest. CarPickupFlight sums the prepaid prices through getPriceIn.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.utils.getJsonDouble
import com.torrotia.book.utils.getJsonString
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Hashtable

class CarEquipment : Serializable {

    @SerializedName("haequipPk")
    var equipmentPk: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("prePaid")
    var isPrePaid = false

    @SerializedName("priceSpecified")
    var isPriceSpecified = false

    /**
     * Only Gson sets this, from the "daily" key; CarPickupFlight uses it to multiply by the day
     * count.
     */
    @SerializedName("daily")
    var isDaily = false
        private set

    // Non-prePaid equipment display info
    @SerializedName("originalPrice")
    var originalPrice = 0.0

    @SerializedName("originalCurrency")
    var originalCurrency: String? = null

    @SerializedName("price")
    var prices: Hashtable<String, Double> = Hashtable()
        private set

    /**
     * Returns 0.0 for an unknown code. Non-prepaid items get no entries from "amountCcyConvMap".
     */
    fun getPriceIn(currencyCode: String): Double = prices[currencyCode] ?: 0.0

    class Deserializer : JsonDeserializer<CarEquipment> {
        override fun deserialize(json: JsonElement?, type: Type?, jdc: JsonDeserializationContext?): CarEquipment {
            // A plain Gson is used here, so no custom adapters apply to this object's fields.
            val equipment = Gson().fromJson(json, CarEquipment::class.java)

            val obj = json?.asJsonObject
            // Overrides Gson's read of the same key. For example, "TRUE" gives true, while "false"
            // or "1" give false.
            equipment.isPrePaid = obj.getJsonString("prePaid").equals("True", ignoreCase = true)
            equipment.isPriceSpecified =
                    obj.getJsonString("priceSpecefied").equals("True", ignoreCase = true)

            // Exactly one branch applies: prepaid items get currency prices, and the others keep
            // only the display rate and currency.
            if (equipment.isPrePaid) {
                obj?.getAsJsonObject("amountCcyConvMap")?.let { currencyObj ->
                    for (code in currencyObj.keySet()) {
                        equipment.prices[code] = currencyObj.getJsonDouble(code)
                    }
                }
            } else {
                // 0.0 is passed as the fallback for the display rate.
                equipment.originalPrice = obj.getJsonDouble("displayRate", 0.0)
                equipment.originalCurrency = obj.getJsonString("displayCurrency")
            }
            return equipment
        }
    }
}
