/*
 * Holds the user's flight filter choices and tests each FlightDetails against them. reset and
 * updatePriceRange copy the allowed price bounds for one currency from a FlightFilterOptions and
 * set the selected range equal to them, so the options should be filled before either call.
 * matches first checks whether every field is at its default, then tests stops, departure and
 * arrival hours, airlines, airports and price in that order, returning false at the first failed
 * test. Both hour tests share one Calendar, which reads hours in the default time zone.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * Hour bounds are inclusive hours of day from 0 to 23. The price fields hold the allowed bounds
 * and the chosen range, all in currencyCode. The list fields are val and are changed in place by
 * reset.
 */
data class FlightFilterCriteria(

        @SerializedName("isShowNonStop")
        var isShowNonStop: Boolean = false,

        @SerializedName("isShowOneStop")
        var isShowOneStop: Boolean = false,

        @SerializedName("isShowTwoStops")
        var isShowTwoStops: Boolean = false,

        @SerializedName("departureMinHour")
        var departureMinHour: Int = 0,

        @SerializedName("departureMaxHour")
        var departureMaxHour: Int = 23,

        @SerializedName("arrivalMinHour")
        var arrivalMinHour: Int = 0,

        @SerializedName("arrivalMaxHour")
        var arrivalMaxHour: Int = 23,

        @SerializedName("minAllowedPrice")
        var minAllowedPrice: Double = 0.0,
        @SerializedName("maxAllowedPrice")
        var maxAllowedPrice: Double = 0.0,
        @SerializedName("selectedPriceMin")
        var selectedPriceMin: Double = 0.0,
        @SerializedName("selectedPriceMax")
        var selectedPriceMax: Double = 0.0,
        @SerializedName("currencyCode")
        var currencyCode: String = "",

        @SerializedName("selectedAirlineCodes")
        val selectedAirlineCodes: MutableList<String> = mutableListOf(),

        @SerializedName("selectedDepartAirports")
        val selectedDepartAirports: MutableList<String> = mutableListOf(),

        @SerializedName("selectedArrivalAirports")
        val selectedArrivalAirports: MutableList<String> = mutableListOf()
) {
    /**
     * One Calendar is reused by every call to matches instead of building one per flight; each use
     * sets timeInMillis before reading HOUR_OF_DAY.
     */
    private val calendar = Calendar.getInstance()

    fun reset(dataProvider: FlightFilterOptions, currencyCode: String) {
        isShowNonStop = false
        isShowOneStop = false
        isShowTwoStops = false
        departureMinHour = 0
        departureMaxHour = 23
        arrivalMinHour = 0
        arrivalMaxHour = 23
        // The price is reset through updatePriceRange so that the selected bounds equal the
        // allowed ones, which isUnfiltered needs in order to report true after a reset.
        updatePriceRange(dataProvider, currencyCode)

        selectedAirlineCodes.clear()
        selectedDepartAirports.clear()
        selectedArrivalAirports.clear()
    }

    fun updatePriceRange(dataProvider: FlightFilterOptions, currencyCode: String) {
        this.currencyCode = currencyCode
        // A currency missing from the options gives 0.0 for both bounds, so once any other filter
        // is active only flights priced 0.0, or with no price, pass the price test.
        minAllowedPrice = dataProvider.minPrice.getOrElse(currencyCode) { 0.0 }
        selectedPriceMin = minAllowedPrice
        maxAllowedPrice = dataProvider.maxPrice.getOrElse(currencyCode) { 0.0 }
        selectedPriceMax = maxAllowedPrice
    }

    /**
     * True only when every field holds its reset value; the price bounds are compared with exact
     * Double equality.
     */
    private val isUnfiltered: Boolean
        get() = !isShowNonStop &&
                !isShowOneStop &&
                !isShowTwoStops &&
                departureMinHour == 0 &&
                departureMaxHour == 23 &&
                arrivalMinHour == 0 &&
                arrivalMaxHour == 23 &&
                selectedAirlineCodes.isEmpty() &&
                selectedDepartAirports.isEmpty() &&
                selectedArrivalAirports.isEmpty() &&
                selectedPriceMin == minAllowedPrice &&
                selectedPriceMax == maxAllowedPrice

    fun matches(flightDetails: FlightDetails): Boolean {
        // Returning here reads nothing from the flight, so an unfiltered criteria accepts even a
        // flight with an empty segments list, where first() below would throw.
        if (isUnfiltered)
            return true
        val segFrom = flightDetails.segments.first()
        val segTo = flightDetails.segments.last()

        // Selected stop options are ORed together. Non-stop needs both ends at 0, while one or
        // two-plus needs only one end. For example, outbound 0 and return 1 fails with only
        // non-stop selected and passes once one-stop is also selected.
        if (isShowNonStop || isShowOneStop || isShowTwoStops) {
            if (!((isShowNonStop && segFrom.stops == 0 && segTo.stops == 0) ||
                            (isShowOneStop && (segFrom.stops == 1 || segTo.stops == 1)) ||
                            (isShowTwoStops && (segFrom.stops >= 2 || segTo.stops >= 2)))) {
                return false
            }
        }

        // A missing departure date falls back to epoch millisecond 0, whose hour depends on the
        // default time zone.
        calendar.timeInMillis = segFrom.legs.first().departureDate?.time
                ?: 0
        val departHour = calendar.get(Calendar.HOUR_OF_DAY)
        // With bounds 6 to 12, a departure at 12:59 has hour 12 and passes, while one at 13:00
        // fails.
        if (!(departureMinHour <= departHour && departureMaxHour >= departHour)) return false


        // Arrival is read from the last leg of the first segment, not the last segment, so this is
        // the outbound arrival hour.
        calendar.timeInMillis = segFrom.legs.last().arrivalDate?.time
                ?: 0
        val arrivalHour = calendar.get(Calendar.HOUR_OF_DAY)
        if (!(arrivalMinHour <= arrivalHour && arrivalMaxHour >= arrivalHour)) return false

        // The flight passes if any leg of its first or last segment uses any selected airline; the
        // loops keep running after a match.
        if (selectedAirlineCodes.isNotEmpty()) {
            var satisfyAirlines = false
            for (airlineCode in selectedAirlineCodes) {
                for (leg in segFrom.legs)
                    if (leg.airline.code == airlineCode)
                        satisfyAirlines = true
                for (leg in segTo.legs)
                    if (leg.airline.code == airlineCode)
                        satisfyAirlines = true
            }
            if (!satisfyAirlines) return false
        }

        // The departure airport is the origin of the first leg of the first segment.
        if (selectedDepartAirports.isNotEmpty())
            if (!selectedDepartAirports.contains(segFrom.legs.first().originAirport.code))
                return false

        // The arrival airport is the destination of the last leg of the first segment, the same
        // leg used for the arrival hour.
        if (selectedArrivalAirports.isNotEmpty())
            if (!selectedArrivalAirports.contains(segFrom.legs.last().destinationAirport.code))
                return false

        // A flight with no price in currencyCode counts as 0.0 and passes only if selectedPriceMin
        // is at most 0.0.
        val price = flightDetails.priceMap[currencyCode] ?: 0.0
        return (price >= selectedPriceMin) && price <= selectedPriceMax
    }
}
