/*
 * Unit tests of FlightJsonMapper. Each one feeds a literal backend answer and checks the mapped
 * airport, flight or booking fields.
 */
package com.torrotia.book.base.api

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlightJsonMapperTest {

    @Test
    fun airportNamesAreSplitIntoAirportCityAndCountry() {
        // The expected split of "[CODE] City, Country - Airport": the part after the dash is the
        // airport name, and the part before it gives city and country at the comma.
        val airport = FlightJsonMapper.parseAirports(
                """[{"code":"RUH","airportCountryCode":"SA","name":"[RUH] Riyadh, Saudi Arabia - King Khalid International"}]""").single()
        assertEquals("RUH", airport.code)
        assertEquals("King Khalid International", airport.name)
        assertEquals("Riyadh", airport.cityName)
        assertEquals("Saudi Arabia", airport.countryName)
    }

    @Test
    fun aFlightWithAStopIsParsedWithItsLegsDurationAndPrices() {
        val answer = JSONObject("""{"flightList":[{"resultIndex":"7","avlAirlineCode":["SV","MS"],
            "currencyConversionMap":{"SAR":1200.5,"USD":320},
            "segments":[{"origin":"RUH","destination":"CAI","legCount":2,"duration":"07:45","legs":[
              {"originCode":"RUH","destinationCode":"JED","airlineCode":"SV","departureDate":"150127","departureTime":"0830","arrivalDate":"150127","arrivalTime":"1010"},
              {"originCode":"JED","destinationCode":"CAI","airlineCode":"MS","departureDate":"150127","departureTime":"1200","arrivalDate":"150127","arrivalTime":"1615"}]}]}]}""")
        // With legCount 2 there is one stop, and the duration "07:45" becomes 7 * 60 + 45 = 465
        // minutes.
        val flight = FlightJsonMapper.parseFlights(answer).single()
        val segment = flight.segments.single()
        assertEquals("7", flight.resultIndex)
        assertEquals(1, segment.stops)
        assertEquals(7 * 60 + 45, flight.totalDurationInMinutes)
        assertEquals(listOf("JED", "CAI"), segment.legs.map { it.destinationAirport.code })
        // The legs' airlines, SV and MS, differ, so the segment is multi-airline.
        assertTrue(segment.isMultiAirline)
        // The USD price comes from currencyConversionMap, where 320 becomes 320.0.
        assertEquals(320.0, flight.getPriceInCurrency("USD"), 0.0)
    }

    @Test
    fun theBookingAnswerGivesCartPnrAndPaymentPage() {
        val pnr = FlightJsonMapper.parseBookingInfo(JSONObject(
                """{"flightList":[{"cartId":"C1","pnrNumber":"PNR1","responseUrl":"http://localhost/pay/C1","passengerRestrictions":"none"}]}"""))
        // The JSON keys differ from the property names: cartId maps to cartID, pnrNumber to pnr
        // and responseUrl to paymentURL.
        assertEquals("C1", pnr.cartID)
        assertEquals("PNR1", pnr.pnr)
        assertEquals("http://localhost/pay/C1", pnr.paymentURL)
    }
}
