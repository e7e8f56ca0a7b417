/*
 * Builds the item bundles that AnalyticsManager merges into its ecommerce_purchase event for a
 * flight, hotel or car, always priced in SAR. Each builder fills one item bundle and wraps it in
 * one of two shapes. A purchase gets a list under "items" that holds the bundle with quantity 1.
 * Anything else gets the bundle itself under "items". An index of -1 leaves the index key out.
 */
package com.torrotia.book.common.analytics

import android.os.Bundle
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.RoomRate
import com.torrotia.book.utils.FormatUtils

object EcommerceBundles {

    /**
     * segments and the first segment's legs must not be empty, because first() throws on an empty
     * list.
     */
    fun buildFlightItem(
        selectedFlight: FlightDetails,
        index: Int,
        isPurchase: Boolean
    ): Bundle {
        val params = Bundle()
        val outboundSize = selectedFlight.segments.size
        var round = false
        // More than one segment counts as a round trip, and the first leg of the last segment is
        // taken as the return flight.
        round = outboundSize > 1

        val firstOutboundSegment = selectedFlight.segments.first()
        val routeId = firstOutboundSegment.legs.first().originAirport.code + "-" + firstOutboundSegment.legs.first().destinationAirport.code
        val departureTime = FormatUtils.formatDate(
            "HH:mm",
            firstOutboundSegment.legs.first().departureDate
        )

        if (round) {
            val firstInboundSegment = selectedFlight.segments.last().legs.first()
            val routeId2 =
                firstInboundSegment.originAirport.code + "-" + firstInboundSegment.destinationAirport.code

            val departureTime2 = FormatUtils.formatDate(
                "HH:mm",
                firstInboundSegment.departureDate
            )
            // A round trip gives "Flight|AAA-BBB|BBB-AAA|08:15|19:40"; a one-way trip gives
            // "Flight|AAA-BBB|08:15".
            params.putString("item_id", "Flight|" + routeId + "|" + routeId2 + "|" + departureTime + "|" + departureTime2)
        } else {
            params.putString("item_id", "Flight|" + routeId + "|" + departureTime)
        }

        params.putString("item_name", "Flight|" + firstOutboundSegment.legs.first().airline.code + "-" + firstOutboundSegment.legs.first().flightNumber)
        params.putString("item_category", "Flights")
        params.putString("item_variant", "Flight|" + if (round) "Round Trip" else "One Way")
        params.putString("item_brand", "Flight|" + selectedFlight.marketingAirline.name)

        val selectedFlightPrice =
            selectedFlight.priceMap["SAR"]
        // A flight with no SAR entry in priceMap is reported at 0.0.
        params.putDouble("price", selectedFlightPrice ?: 0.0)
        params.putString("currency", "SAR")

        if (index != -1) params.putLong("index", index.toLong())

        // Both shapes use the same "items" key, one holding an ArrayList of bundles and the other
        // a single bundle, so whoever reads it must know which isPurchase value built it.
        return if (isPurchase) {
            val items = Bundle()
            params.putLong("quantity", 1)
            val paramsBundle = arrayListOf<Bundle>()
            paramsBundle.add(params)
            items.putParcelableArrayList("items", paramsBundle)
            items
        } else {
            val items = Bundle()
            items.putBundle("items", params)
            items
        }
    }

    fun buildHotelItem(
        selectedHotel: Hotel,
        selectedRoom: RoomRate?,
        cityName: String,
        index: Int,
        isPurchase: Boolean
    ): Bundle {
        val params = Bundle()
        params.putString("item_id", "Hotel|" + selectedHotel.name)
        params.putString("item_name", "Hotel|" + selectedHotel.name + " - " + cityName)
        params.putString("item_category", "Hotel|" + cityName + "|" + selectedHotel.starRating)

        selectedHotel.details?.let {
            // The variant is the count of amenities plus hotel and room facilities, so 5 + 3 + 2
            // gives "Hotel|10". It is left out when details is null.
            params.putString("item_variant", "Hotel|" + (it.amenities.size + it.hotelFacilities.size + it.roomFacilities.size))
        }

        // A chosen room's SAR price is used first. Without a room the hotel total is used, falling
        // back to the base price when the total is 0.0: a total of 0.0 and a price of 350.0 report
        // 350.0.
        if (selectedRoom != null) {
            params.putDouble("price", selectedRoom.getPriceInCurrency("SAR"))
        } else {
            var hotelTotal = selectedHotel.getTotalPriceIn("SAR")
            hotelTotal = if (hotelTotal == 0.0) selectedHotel.getPriceIn("SAR") else hotelTotal
            params.putDouble("price", hotelTotal)
        }

        params.putString("currency", "SAR")

        if (index != -1) params.putLong("index", index.toLong())

        return if (isPurchase) {
            val items = Bundle()
            params.putLong("quantity", 1)
            val paramsBundle = arrayListOf<Bundle>()
            paramsBundle.add(params)
            items.putParcelableArrayList("items", paramsBundle)
            items
        } else {
            val items = Bundle()
            items.putBundle("items", params)
            items
        }
    }

    fun buildCarItem(
        carDetails: CarDetails,
        cityName: String,
        index: Int,
        isPurchase: Boolean
    ): Bundle {
        val params = Bundle()
        params.putString("item_id", "Cars|" + carDetails.carName)
        params.putString("item_name", "Cars|" + carDetails.carName)
        params.putString("item_category", "Cars|" + cityName + "|" + carDetails.rating)

        // An automatic car with air conditioning gives "Cars|AC|Automatic".
        params.putString("item_variant", "Cars|" + (if (carDetails.isAirCondition) "AC" else "Non AC") + "|" + if (carDetails.isTransmissionAutomatic) "Automatic" else "Manual")

        params.putDouble("price", carDetails.getPriceIn("SAR"))
        params.putString("currency", "SAR")

        if (index != -1) params.putLong("index", index.toLong())

        return if (isPurchase) {
            val items = Bundle()
            params.putLong("quantity", 1)
            val paramsBundle = arrayListOf<Bundle>()
            paramsBundle.add(params)
            items.putParcelableArrayList("items", paramsBundle)
            items
        } else {
            val items = Bundle()
            items.putBundle("items", params)
            items
        }
    }

}
