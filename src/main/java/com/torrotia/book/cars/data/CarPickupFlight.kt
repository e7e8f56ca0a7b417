/*
 * Gathers the extras chosen for one car and the pickup method. It serializes them into a JSON
 * string and prices the prepaid extras.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.utils.FormatUtils
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import java.util.Calendar
import java.util.HashSet

class CarPickupFlight : Serializable {

    @SerializedName("flightNumber")
    var flightNumber: String? = null

    @SerializedName("flightDate")
    var flightDate: Calendar? = null

    @SerializedName("flightTime")
    var flightTime: Calendar? = null

    @SerializedName("carIndex")
    var carIndex: String = ""

    @SerializedName("isPickupOptionFlightEnabled")
    var isPickupOptionFlightEnabled = false

    /**
     * CarEquipment shown here does not override equals or hashCode, so this set removes duplicates
     * by instance, not by equipmentPk.
     */
    @SerializedName("selectedEquipments")
    var selectedEquipments = HashSet<CarEquipment>()

    /**
     * Only prepaid items add cost, and daily ones are multiplied by numberOfDays. For example, a
     * daily 10.0 item plus a one-off 25.0 item over 3 days gives 3 × 10.0 + 25.0 = 55.0. An empty
     * set gives 0.0.
     */
    fun getEquipmentCost(currencyCode: String, numberOfDays: Int): Double {
        var cost = 0.0
        for (eq in selectedEquipments) {
            if (eq.isPrePaid) {
                cost += if (eq.isDaily) {
                    numberOfDays * eq.getPriceIn(currencyCode)
                } else {
                    eq.getPriceIn(currencyCode)
                }
            }
        }
        return cost
    }

    fun toJson(): String {
        val json = JSONObject()
        // The "amCheckbox" key is left out entirely when nothing is selected.
        if (selectedEquipments.isNotEmpty()) {
            val equipJson = JSONArray()
            for (eq in selectedEquipments) {
                equipJson.put(eq.equipmentPk)
            }
            json.put("amCheckbox", equipJson)
        }
        // When flight pickup is enabled, flightDate and flightTime must both be set first, because
        // the !! calls throw NullPointerException on null. The date is sent as dd-MM-yyyy and the
        // time as HH:mm.
        if (isPickupOptionFlightEnabled) {
            json.put("carPickupOption", "flight")
            json.put("carPickupflightNo", flightNumber)
            json.put("carPickupArivalDate", FormatUtils.formatDate("dd-MM-yyyy", flightDate!!.time))
            json.put("carPickupArivalTime", FormatUtils.formatDate("HH:mm", flightTime!!.time))
        } else {
            json.put("carPickupOption", "walkin")
        }
        return json.toString()
    }
}
