/*
 * A Gson-mapped, Serializable model of one bookable flight result. It holds prices keyed by
 * currency, passenger counts, the marketing airline, ordered segments, baggage options for each
 * direction, fare rules and the passenger ID requirements. Every constructor parameter is a
 * mutable var with a default, so Kotlin also generates a no-argument constructor and missing JSON
 * keys keep their defaults. getPriceInCurrency reads priceMap, and totalDurationInMinutes adds up
 * the segments' FlightDuration parts once, on first read. equals, hashCode and toString are
 * written by hand over all twenty-one constructor fields.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.passengers.data.IdType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FlightDetails(@SerializedName(value = "resultIndex")
                    var resultIndex: String = "",

                    @SerializedName(value = "bookingClass")
                    var bookingClass: String = "",

                    @SerializedName(value = "isRefundable")
                    var isRefundable: Boolean = false,

                    @SerializedName(value = "refundableDesc")
                    var refundableDesc: String = "",

                    @SerializedName(value = "allAirlineCodes")
                    var allAirlineCodes: MutableList<String> = arrayListOf(),

                    @SerializedName(value = "priceMap")
                    var priceMap: Map<String, Double> = mapOf(),

                    @SerializedName(value = "loyaltyPoints")
                    var loyaltyPoints: Int = 0,

                    @SerializedName(value = "adultsCount")
                    var adultsCount: Int = 0,

                    @SerializedName(value = "childrenCount")
                    var childrenCount: Int = 0,

                    @SerializedName(value = "infantsCount")
                    var infantsCount: Int = 0,

                    @SerializedName(value = "isDomestic")
                    var isDomestic: Boolean = false,

                    @SerializedName(value = "ssrFlag")
                    var ssrFlag: Boolean = false,

                    @SerializedName(value = "ssrFoidFlag")
                    var ssrFoidFlag: Boolean = false,

                    @SerializedName(value = "marketingAirline")
                    var marketingAirline: Airline = Airline(),

                    @SerializedName(value = "segments")
                    var segments: MutableList<FlightSegment> = arrayListOf(),

                    @SerializedName(value = "goingBaggingOptions")
                    var goingBaggingOptions: MutableList<BaggageOption> = arrayListOf(),

                    @SerializedName(value = "returnBaggingOptions")
                    var returnBaggingOptions: MutableList<BaggageOption> = arrayListOf(),


                    @SerializedName(value = "flightRules")
                    var flightRules: MutableList<FlightRule> = arrayListOf(),


                    // Passenger identity constraints
                    @SerializedName(value = "allowedIDTypes")
                    var allowedIDTypes: MutableList<IdType> = arrayListOf(),

                    @SerializedName(value = "passportInfoRequired")
                    var passportInfoRequired: Boolean = false,

                    @SerializedName(value = "dobRequired")
                    var dobRequired: Boolean = false
) : Serializable {
    // Looks the currency key up in priceMap and returns 0.0 when it is absent, so callers cannot
    // tell a missing price from a zero one; with priceMap {"USD"=120.5}, "EUR" gives 0.0.
    fun getPriceInCurrency(currency: String): Double {
        return priceMap[currency] ?: 0.0
    }

    // Sum of all segment durations, in minutes
    val totalDurationInMinutes: Int by lazy {
        // Lazy, so the total is computed on first read and cached; later edits to segments or
        // their durations do not change it. Each segment becomes days*1440 + hours*60 + minutes,
        // for example 1 day 2 h 30 m gives 1590, and an empty list gives 0.
        segments.map { segment ->
            segment.duration.days * 24 * 60 + segment.duration.hours * 60 + segment.duration.minutes
        }.fold(0) { accumulator, next -> accumulator + next }
    }

    // Compares the twenty-one constructor fields one by one; lists and the map use their own
    // equality, so element order in segments, rule and baggage lists matters, and nested types
    // rely on their own equals. The cached duration is not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightDetails) return false

        if (resultIndex != other.resultIndex) return false
        if (bookingClass != other.bookingClass) return false
        if (isRefundable != other.isRefundable) return false
        if (refundableDesc != other.refundableDesc) return false
        if (allAirlineCodes != other.allAirlineCodes) return false
        if (priceMap != other.priceMap) return false
        if (loyaltyPoints != other.loyaltyPoints) return false
        if (adultsCount != other.adultsCount) return false
        if (childrenCount != other.childrenCount) return false
        if (infantsCount != other.infantsCount) return false
        if (isDomestic != other.isDomestic) return false
        if (ssrFlag != other.ssrFlag) return false
        if (ssrFoidFlag != other.ssrFoidFlag) return false
        if (marketingAirline != other.marketingAirline) return false
        if (segments != other.segments) return false
        if (goingBaggingOptions != other.goingBaggingOptions) return false
        if (returnBaggingOptions != other.returnBaggingOptions) return false
        if (flightRules != other.flightRules) return false
        if (allowedIDTypes != other.allowedIDTypes) return false
        if (passportInfoRequired != other.passportInfoRequired) return false
        if (dobRequired != other.dobRequired) return false

        return true
    }

    // Must cover the same fields as equals so equal instances hash alike; any field added to one
    // belongs in the other. Booleans count as 1 or 0. Since every field is a var, the hash changes
    // when a field changes, so an instance used as a hash key must not be modified while stored
    // there.
    override fun hashCode(): Int {
        var result = resultIndex.hashCode()
        result = 31 * result + bookingClass.hashCode()
        result = 31 * result + (if (isRefundable) 1 else 0)
        result = 31 * result + refundableDesc.hashCode()
        result = 31 * result + allAirlineCodes.hashCode()
        result = 31 * result + priceMap.hashCode()
        result = 31 * result + loyaltyPoints
        result = 31 * result + adultsCount
        result = 31 * result + childrenCount
        result = 31 * result + infantsCount
        result = 31 * result + (if (isDomestic) 1 else 0)
        result = 31 * result + (if (ssrFlag) 1 else 0)
        result = 31 * result + (if (ssrFoidFlag) 1 else 0)
        result = 31 * result + marketingAirline.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + goingBaggingOptions.hashCode()
        result = 31 * result + returnBaggingOptions.hashCode()
        result = 31 * result + flightRules.hashCode()
        result = 31 * result + allowedIDTypes.hashCode()
        result = 31 * result + (if (passportInfoRequired) 1 else 0)
        result = 31 * result + (if (dobRequired) 1 else 0)
        return result
    }

    // Prints every constructor field but not the cached total duration.
    override fun toString(): String {
        return "FlightDetails(resultIndex=$resultIndex, bookingClass=$bookingClass, isRefundable=$isRefundable, refundableDesc=$refundableDesc, allAirlineCodes=$allAirlineCodes, priceMap=$priceMap, loyaltyPoints=$loyaltyPoints, adultsCount=$adultsCount, childrenCount=$childrenCount, infantsCount=$infantsCount, isDomestic=$isDomestic, ssrFlag=$ssrFlag, ssrFoidFlag=$ssrFoidFlag, marketingAirline=$marketingAirline, segments=$segments, goingBaggingOptions=$goingBaggingOptions, returnBaggingOptions=$returnBaggingOptions, flightRules=$flightRules, allowedIDTypes=$allowedIDTypes, passportInfoRequired=$passportInfoRequired, dobRequired=$dobRequired)"
    }


}
