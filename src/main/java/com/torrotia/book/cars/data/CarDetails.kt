/*
 * Holds one car rental offer read from JSON. Gson fills the annotated fields, and the nested
 * Deserializer then adds derived flags and per-currency prices. The Deserializer first runs a
 * plain Gson pass, with a CarEquipment adapter registered for the equipment list. It then
 * overwrites the boolean flags from string fields, raises a zero day count to 1 and merges the
 * currency conversion map into price. Callers read amounts by currency code through getPriceIn and
 * getTotalPriceIn.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.utils.getJsonDouble
import com.torrotia.book.utils.getJsonString
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Hashtable

class CarDetails : Serializable {

    @SerializedName("carName")
    var carName: String = ""
        private set

    @SerializedName("carTypeName")
    var carTypeName: String? = null
        private set

    @SerializedName("carImageBig")
    var carImageBig: String? = null
        private set

    @SerializedName("pickupLocation")
    var pickupLocation: String? = null
        private set

    @SerializedName("dropOffLocation")
    var dropOffLocation: String? = null
        private set

    @SerializedName("fuelPolicyDescription")
    var fuelPolicyDescription: String? = null
        private set

    @SerializedName("supplierCode")
    var supplierCode: String? = null
        private set

    @SerializedName("supplierName")
    var supplierName: String? = null
        private set

    @SerializedName("ratingText")
    var ratingText: String? = null
        private set

    @SerializedName("rating")
    var rating = 0.0
        private set

    @SerializedName("doorCount")
    var doorCount: String? = null
        private set

    @SerializedName("vehicleSize")
    var vehicleSize: String? = null
        private set

    /**
     * Unlike most fields, the five boolean flags and numberOfDays keep public setters because the
     * Deserializer overwrites them after the Gson pass.
     */
    @SerializedName("bestValue")
    var isBestValue = false

    @SerializedName("pickupAirport")
    var isPickupAirport = false

    @SerializedName("dropAirport")
    var isDropAirport = false

    @SerializedName("airCondition")
    var isAirCondition = false

    @SerializedName("transmissionAutomatic")
    var isTransmissionAutomatic = false

    @SerializedName("numberOfDays")
    var numberOfDays = 0

    @SerializedName("connectorInterfaceIdentifier")
    var connectorInterfaceIdentifier: String? = null
        private set

    @SerializedName("offerTxt")
    var offerTxt: String? = null
        private set

    @SerializedName("additionalFeeTextDesc")
    var additionalFeeTextDesc: String? = null
        private set

    @SerializedName("resultIndex")
    var resultIndex: String = ""
        private set

    /**
     * Keyed by currency code. Gson fills it from "price", and the Deserializer then adds entries
     * from "currencyConversionMap".
     */
    @SerializedName("price")
    var price: Hashtable<String, Double> = Hashtable()
        private set

    @SerializedName("totalPrice")
    var totalPrice: Hashtable<String, Double> = Hashtable()
        private set

    @SerializedName("rulesText")
    var rulesText: String = ""
        private set

    @SerializedName("eqipmentList")
    var eqipmentList = ArrayList<CarEquipment>()
        private set

    /**
     * Returns 0.0 when the code has no entry, so a missing currency looks the same as a zero
     * price.
     */
    fun getPriceIn(currencyCode: String): Double = price[currencyCode] ?: 0.0

    /**
     * Only Gson fills totalPrice, from the "totalPrice" key; the Deserializer never adds to it, so
     * codes absent there give 0.0.
     */
    fun getTotalPriceIn(currencyCode: String): Double = totalPrice[currencyCode] ?: 0.0

    class Deserializer : JsonDeserializer<CarDetails> {
        override fun deserialize(json: JsonElement?, type: Type?, jdc: JsonDeserializationContext?): CarDetails {
            val obj = json?.asJsonObject
            // A fresh Gson is built on each call without this deserializer registered, so the
            // fromJson below does not recurse back here. Its CarEquipment adapter makes every
            // eqipmentList element go through CarEquipment.Deserializer.
            val gson = GsonBuilder().run {
                registerTypeAdapter(CarEquipment::class.java, CarEquipment.Deserializer())
                create()
            }
            val carDetails = gson.fromJson<CarDetails>(json, CarDetails::class.java)
            // A missing or explicit 0 becomes 1, so day-based totals never multiply by zero.
            if (carDetails.numberOfDays == 0) carDetails.numberOfDays = 1

            // Each flag is recomputed from a string field with a case-insensitive match, so "yes"
            // and "YES" both give true and any other value gives false. This replaces whatever
            // Gson read from the bestValue, pickupAirport, dropAirport, airCondition and
            // transmissionAutomatic keys.
            carDetails.isPickupAirport =
                    obj.getJsonString("pickupLocationOnAirport").equals("YES", ignoreCase = true)
            carDetails.isDropAirport =
                    obj.getJsonString("dropOffLocationOnAirport").equals("YES", ignoreCase = true)
            carDetails.isAirCondition =
                    obj.getJsonString("airConditionInd").equals("YES", ignoreCase = true)
            carDetails.isTransmissionAutomatic =
                    obj.getJsonString("transmissionType").equals("Automatic", ignoreCase = true)
            carDetails.isBestValue =
                    obj.getJsonString("groupLowest").equals("YES", ignoreCase = true)

            // Each code in the map is written into price and replaces any same-code entry Gson
            // set. For example, {"USD": 120.0} leaves price["USD"] = 120.0. A missing map leaves
            // price as Gson built it.
            obj?.getAsJsonObject("currencyConversionMap")?.let { currencyObj ->
                for (code in currencyObj.keySet()) {
                    carDetails.price[code] = currencyObj.getJsonDouble(code)
                }
            }
            return carDetails
        }
    }
}
