/*
 * Collects from a list of search results what a filter can offer: which stop counts occur, every
 * airline, the departure and arrival airports, and the lowest and highest prices. updateFrom
 * clears the stop flags and the sets, then rebuilds them in one pass over the results.
 * FlightFilterCriteria reads minPrice and maxPrice by currency code.
 */
package com.torrotia.book.flights.model

import com.google.gson.annotations.SerializedName

class FlightFilterOptions {

    /**
     * Indexes 0, 1 and 2 stand for non-stop, one stop, and two or more stops.
     */
    @SerializedName("stopsExists")
    val stopsExist = arrayOf(true, true, true)

    @SerializedName("allAirlines")
    val allAirlines = HashSet<Airline>()

    @SerializedName("allDepartAirports")
    val allDepartAirports = HashSet<FlightDetailsAirport>()

    @SerializedName("allArrivalAirports")
    val allArrivalAirports = HashSet<FlightDetailsAirport>()

    @SerializedName("minPrice")
    var minPrice: Map<String, Double> = HashMap()
    @SerializedName("maxPrice")
    var maxPrice: Map<String, Double> = HashMap()

    fun updateFrom(allFlightResults: List<FlightDetails>) {
        stopsExist.fill(false)
        allAirlines.clear()
        allDepartAirports.clear()
        allArrivalAirports.clear()

        for (f in allFlightResults) {
            val segFrom = f.segments[0]
            val segTo = f.segments.last()

            // Counts above 2 are clamped so they index slot 2; for example, 3 stops sets
            // stopsExist[2].
            val countStopsFrom = minOf(segFrom.stops, 2)
            val countStopsTo = minOf(segTo.stops, 2)
            stopsExist[countStopsFrom] = true
            stopsExist[countStopsTo] = true

            allDepartAirports.add(segFrom.legs[0].originAirport)
            allArrivalAirports.add(segFrom.legs.last().destinationAirport)

            for (leg in segFrom.legs)
                allAirlines.add(leg.airline)
            for (leg in segTo.legs)
                allAirlines.add(leg.airline)

            // Prices are compared in the fixed code "SAR". minPrice and maxPrice take the whole
            // price map of the cheapest and dearest flight in that currency, so their other
            // currencies come from those same flights.
            val currencyCode = "SAR"
            val price = f.priceMap[currencyCode] ?: 0.0
            if (price < (minPrice[currencyCode] ?: Double.MAX_VALUE))
                minPrice = f.priceMap

            if (price > (maxPrice[currencyCode] ?: 0.0))
                maxPrice = f.priceMap
        }
    }
}
