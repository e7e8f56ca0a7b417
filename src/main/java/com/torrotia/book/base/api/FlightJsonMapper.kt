/*
 * Converts between the booking server's JSON and the app's models, in both directions, using
 * org.json. The parse side walks a response top-down: a flight list becomes FlightDetails, each
 * holding segments that hold legs, plus baggage options, fare rules and ID types. Most fields are
 * read with opt* calls and defaults, so absent keys become empty strings, zero or false rather
 * than errors. The build side turns search criteria, passengers, logins and cart IDs into request
 * body strings. The object holds no state, but the Arabic-or-English choice of some labels depends
 * on TranslationManager at call time.
 */
package com.torrotia.book.base.api

import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.flights.model.BaggageOption
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightDuration
import com.torrotia.book.flights.model.FlightLeg
import com.torrotia.book.flights.model.FlightRule
import com.torrotia.book.flights.model.FlightSegment
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.passengers.data.IdType
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerType
import com.torrotia.book.utils.FormatUtils
import com.torrotia.book.utils.toStringList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON mapper for flight API requests and responses
 */
object FlightJsonMapper {

    /**
     * Parse airport list from JSON
     */
    @Throws(JSONException::class)
    fun parseAirports(jsonString: String): List<Airport> {
        // Keeps the server's order; a top-level value that is not an array makes the JSONArray
        // constructor throw JSONException.
        val airports = mutableListOf<Airport>()
        val jsonArray = JSONArray(jsonString)

        for (i in 0 until jsonArray.length()) {
            // getJSONObject throws JSONException if any element is not an object, so one bad entry
            // aborts the whole list.
            val airportObject = jsonArray.getJSONObject(i)
            airports.add(parseAirport(airportObject))
        }

        return airports
    }

    /**
     * Parse single airport from JSON object
     */
    private fun parseAirport(jsObject: JSONObject): Airport {
        // Only code and countryCode come from their own keys; city, country and airport name are
        // all cut out of the single "name" string below.
        val airport = Airport()
        airport.code = jsObject.optString("code")
        airport.countryCode = jsObject.optString("airportCountryCode")

        // Parse airport name details
        val fullName = jsObject.optString("name")
        // For "[ABC] Townville, Landia - Main Airport" this gives "Main Airport". Without "- " in
        // the string, substringAfter returns the whole name.
        airport.name = fullName.substringAfter("- ")

        // Extract city from name
        val endIndex = fullName.indexOf(",")
        // In the same example the text between "]" and the first comma trims to "Townville". If
        // the name has no comma, endIndex is -1 and substring throws
        // StringIndexOutOfBoundsException.
        airport.cityName = fullName.substring(fullName.indexOf("]") + 1, endIndex).trim()

        // Extract country from name
        val countryStartIndex = fullName.lastIndexOf(",") + 1
        // The country ends at the first hyphen in the string, so in the example the slice after
        // the last comma is " Landia " and trims to "Landia".
        val countryEndIndex = fullName.indexOf("-")
        // The last comma must come before the first hyphen, or substring throws because the start
        // index is past the end index.
        airport.countryName = fullName.substring(countryStartIndex, countryEndIndex).trim()

        return airport
    }

    /**
     * Build search body request
     */
    fun buildSearchRequest(criteria: SearchCriteria): String {
        val jsonObject = JSONObject().apply {
            // org.json's put with a null value removes the key, so a criteria without an origin or
            // destination sends no "from" or "to" field.
            put("from", criteria.origin?.code)
            put("to", criteria.destination?.code)
            // The server expects "R" for a round trip and "O" for one way.
            put("tripType", if (criteria.isRoundTrip) "R" else "O")
            put("departDate", FormatUtils.formatDate("dd-MM-yyyy", criteria.departureDate.time))
            if (criteria.isRoundTrip) {
                // returnDate is read only for round trips, so one-way criteria may leave it unset
                // without affecting the body.
                put("returnDate", FormatUtils.formatDate("dd-MM-yyyy", criteria.returnDate.time))
            }
            put("paxAdult", criteria.adults)
            put("paxChild", criteria.children)
            put("paxInfant", criteria.infants)
            put("airlineClass", criteria.cabinClass.serverValue)
            // The nearby-airport flags go out as "Y"/"N" strings rather than JSON booleans.
            put("incNearByDepAirPort", if (criteria.includeNearbyOrigin) "Y" else "N")
            put("incNearByArrAirPort", if (criteria.includeNearbyDestination) "Y" else "N")
            // Direct-only filtering is never requested from here; the flag is hardwired to "N".
            put("directFlightOnly", "N")
        }
        return jsonObject.toString()
    }

    /**
     * Parse flights from response
     */
    fun parseFlights(responseObject: JSONObject): List<FlightDetails> {
        // A response without "flightList" yields an empty list instead of an exception.
        val jsonArray = responseObject.optJSONArray("flightList")
        val flights = mutableListOf<FlightDetails>()

        jsonArray?.let { array ->
            for (i in 0 until array.length()) {
                val flightObject = array.getJSONObject(i)
                flights.add(parseFlight(flightObject))
            }
        }

        return flights
    }

    /**
     * Parse first flight from response
     */
    fun parseFirstFlight(responseObject: JSONObject): FlightDetails? {
        // Parses every entry, not only the first, so a malformed later flight still makes this
        // throw even though only the first is returned.
        val jsonArray = responseObject.optJSONArray("flightList")
        val flights = mutableListOf<FlightDetails>()

        jsonArray?.let { array ->
            for (i in 0 until array.length()) {
                val flightObject = array.getJSONObject(i)
                flights.add(parseFlight(flightObject))
            }
        }

        // Returns null when the list is absent or empty.
        return flights.firstOrNull()
    }

    /**
     * Parse single flight from JSON object
     */
    @Throws(JSONException::class)
    private fun parseFlight(jsObject: JSONObject): FlightDetails {
        val flight = FlightDetails().apply {
            // Basic flight info
            resultIndex = jsObject.optString("resultIndex", "")
            // Empty-string defaults keep every string property non-null when the key is absent.
            bookingClass = jsObject.optString("bookingClass", "")
            isRefundable = jsObject.optBoolean("refundable", false)
            refundableDesc = jsObject.optString("refundableType", "")

            // Pricing
            priceMap = parseCurrencyMap(jsObject.optJSONObject("currencyConversionMap"))
            // The key is read exactly as "loyalityPoints"; renaming it to the correct spelling
            // would make every flight report 0.
            loyaltyPoints = jsObject.optInt("loyalityPoints", 0)

            // Passenger count
            adultsCount = jsObject.optInt("paxAdult", 0)
            childrenCount = jsObject.optInt("paxChild", 0)
            infantsCount = jsObject.optInt("paxInfant", 0)

            // Flight type
            isDomestic = jsObject.optString("flightType", "").equals("d", ignoreCase = true)

            // SSR info
            ssrFlag = jsObject.optBoolean("ssrFlag", false)
            ssrFoidFlag = jsObject.optBoolean("ssrFoidFlag", false)

            // Marketing airline
            marketingAirline.code = jsObject.optString("marketingAirlineCode", "")
            // "markitingAirlineName" is the key as read here, so a response that uses another
            // spelling leaves the name empty.
            marketingAirline.name = jsObject.optString("markitingAirlineName", "")

            // Passport info
            passportInfoRequired = !jsObject.optString("passportInfoRequired", "").contains("N")
            dobRequired = !jsObject.optString("dobRequired", "").contains("N")

            // All available airline codes
            val availableAirlineCodes = jsObject.optJSONArray("avlAirlineCode")
            // Unlike the other arrays this one has no null check: a flight without
            // "avlAirlineCode" throws NullPointerException and stops parsing of the whole list.
            for (j in 0 until availableAirlineCodes!!.length()) {
                allAirlineCodes.add(availableAirlineCodes.optString(j))
            }

            // Segments
            val segments = jsObject.optJSONArray("segments")
            segments?.let {
                for (j in 0 until it.length()) {
                    val segmentObject = it.getJSONObject(j)
                    // Inside apply, "segments" names the local array, so this.segments is needed
                    // to reach the FlightDetails list.
                    this.segments.add(parseSegment(segmentObject))
                }
            }

            // Baggage options
            val goingBaggage = jsObject.optJSONArray("goingBaggingOptions")
            goingBaggage?.let {
                for (j in 0 until it.length()) {
                    val baggageObject = it.getJSONObject(j)
                    // The "Bagging" spelling is used in both the response keys and the property
                    // names, and the same spelling reappears in the passenger request.
                    goingBaggingOptions.add(parseBaggage(baggageObject))
                }
            }

            val returnBaggage = jsObject.optJSONArray("returnBaggingOptions")
            returnBaggage?.let {
                for (j in 0 until it.length()) {
                    val baggageObject = it.getJSONObject(j)
                    returnBaggingOptions.add(parseBaggage(baggageObject))
                }
            }

            // Fare rules
            val fareRules = jsObject.optJSONArray("fareRules")
            fareRules?.let {
                for (j in 0 until it.length()) {
                    val ruleObject = it.getJSONObject(j)
                    // Each rule group keeps its heading together with its own list of rule lines;
                    // see parseFareRule.
                    flightRules.add(parseFareRule(ruleObject))
                }
            }

            // ID types
            val idTypes = jsObject.optJSONArray("domesticSSRSettings")
            idTypes?.let {
                for (j in 0 until it.length()) {
                    val idTypeObject = it.getJSONObject(j)
                    // These ID types are the choices later used to build ssrDocCode for domestic
                    // passengers.
                    allowedIDTypes.add(parseIdType(idTypeObject))
                }
            }
        }

        return flight
    }

    /**
     * Parse flight segment
     */
    @Throws(JSONException::class)
    private fun parseSegment(segmentObject: JSONObject): FlightSegment {
        val segment = FlightSegment().apply {
            // Origin airport
            origin.code = segmentObject.optString("origin", "")
            origin.name = segmentObject.optString("originName", "")
            origin.cityName = segmentObject.optString("originCityName", "")
            // Only the exact string "Y" marks a nearby airport; "y", "N" or a missing key all give
            // false.
            origin.isNearBy = segmentObject.optString("nearbyOriginApt", "") == "Y"

            // Destination airport
            destination.code = segmentObject.optString("destination", "")
            destination.name = segmentObject.optString("destinationName", "")
            destination.cityName = segmentObject.optString("destinationCityName", "")
            destination.isNearBy = segmentObject.optString("nearbyDestApt", "") == "Y"

            // Flight info
            stops = segmentObject.optInt("legCount", 1) - 1
            arrivalNextDay = segmentObject.optBoolean("arrivalNextDay", false)
            // A missing duration falls back to "00:00"; a present but malformed value makes
            // parseDuration throw.
            duration = parseDuration(segmentObject.optString("duration", "00:00"))

            // Parse legs
            val legsArray = segmentObject.optJSONArray("legs")
            legsArray?.let {
                for (i in 0 until it.length()) {
                    val legObject = it.getJSONObject(i)
                    legs.add(parseLeg(legObject))
                }
            }
        }

        return segment
    }

    /**
     * Parse flight leg
     */
    private fun parseLeg(legObject: JSONObject): FlightLeg {
        val leg = FlightLeg().apply {
            // Origin airport
            originAirport.code = legObject.optString("originCode", "")
            // In a leg the code lives under "originCode" while "origin" holds the name, the
            // reverse of the segment keys above.
            originAirport.name = legObject.optString("origin", "")
            originAirport.cityName = legObject.optString("originCityName", "")
            originAirport.isNearBy = legObject.optString("nearbyOriginApt", "") == "Y"
            // The origin terminal is read from "terminal" and the destination terminal from
            // "endTerminal".
            originAirport.terminal = legObject.optString("terminal", "")

            // Destination airport
            destinationAirport.code = legObject.optString("destinationCode", "")
            destinationAirport.name = legObject.optString("destination", "")
            destinationAirport.cityName = legObject.optString("destinationCityName", "")
            destinationAirport.isNearBy = legObject.optString("nearbyDestApt", "") == "Y"
            destinationAirport.terminal = legObject.optString("endTerminal", "")

            // Airline
            airline.code = legObject.optString("airlineCode", "")
            airline.name = legObject.optString("airlineName", "")

            // Flight number
            flightNumber = legObject.optString("flightNumber", "")

            // Class
            className = legObject.optString(
                if (TranslationManager.isArabic()) "classNameAr" else "className",
                ""
            )

            // Baggage
            baggageInfo = legObject.optString("baggageInfo")

            // Departure date and time
            var date = legObject.optString("departureDate", "")
            // Date and time are joined with a hyphen to match the "ddMMyy-HHmm" pattern, e.g. a
            // six-digit ddMMyy date plus a four-digit HHmm time.
            date += "-"
            date += legObject.optString("departureTime", "")
            // When both fields are missing the string passed is just "-".
            departureDate = FormatUtils.parseDate("ddMMyy-HHmm", date)

            // Arrival date and time
            date = legObject.optString("arrivalDate", "")
            date += "-"
            date += legObject.optString("arrivalTime", "")
            arrivalDate = FormatUtils.parseDate("ddMMyy-HHmm", date)
        }

        return leg
    }

    /**
     * Parse duration string (format: HH:mm)
     */
    private fun parseDuration(durationString: String): FlightDuration {
        // Relies on fixed positions: at least five characters with a two-digit hour, so "02:45"
        // gives 2 hours 45 minutes, while "2:45" makes toInt fail on "2:" with
        // NumberFormatException.
        val hour = durationString.substring(0, 2).toInt()
        val minutes = durationString.substring(3, 5).toInt()
        return FlightDuration(hour, minutes)
    }

    /**
     * Parse currency map
     */
    private fun parseCurrencyMap(jsObject: JSONObject?): Map<String, Double> {
        // A null object, when the response has no "currencyConversionMap", gives an empty map.
        val currencyMap = mutableMapOf<String, Double>()

        jsObject?.let {
            try {
                val keysItr = it.keys()
                while (keysItr.hasNext()) {
                    val key = keysItr.next()
                    // Values that cannot be read as numbers are stored as 0.0 rather than skipped.
                    val value = it.optDouble(key, 0.0)
                    // Should iteration fail, the exception is swallowed and entries added so far
                    // are still returned.
                    currencyMap[key] = value
                }
            } catch (e: Exception) {
                // Handle exception silently
            }
        }

        return currencyMap
    }

    /**
     * Parse baggage option
     */
    private fun parseBaggage(jsObject: JSONObject): BaggageOption {
        val option = BaggageOption().apply {
            code = jsObject.optString("baggageCode", "")
            desc = jsObject.optString("baggageDescription", "")
            // The charge is kept as the raw string, not parsed to a number.
            price = jsObject.optString("baggageCharge", "")
            currency = jsObject.optString("currencyCode", "")
            // Defaults to true, so an option without "perPassenger" is treated as charged per
            // passenger.
            perPax = jsObject.optBoolean("perPassenger", true)
        }

        return option
    }

    /**
     * Parse flight rule
     */
    private fun parseFareRule(jsObject: JSONObject): FlightRule {
        val rule = FlightRule().apply {
            heading = jsObject.optString("heading", "")
            val rulesArray = jsObject.optJSONArray("rules")
            // The rules array is read without a null check; what happens when it is missing
            // depends on toStringList.
            rules.addAll(rulesArray.toStringList())
        }

        return rule
    }

    /**
     * Parse ID type
     */
    private fun parseIdType(idTypeObject: JSONObject): IdType {
        val idType = IdType().apply {
            code = idTypeObject.optString("foidCode", "")
            // The description language follows TranslationManager at parse time, so switching
            // language afterwards does not relabel already-parsed ID types.
            name = if (TranslationManager.isArabic()) idTypeObject.optString("foidDescAr", "") else
                idTypeObject.optString("foidDesc", "")
            ssrCode = idTypeObject.optString("ssrCode", "")
        }

        return idType
    }

    /**
     * Build result index request body
     */
    fun buildResultIndexRequest(resultIndex: String): String {
        val jsonObject = JSONObject().apply {
            put("resultIndex", resultIndex)
        }
        return jsonObject.toString()
    }

    /**
     * Build login request body
     */
    fun buildLoginRequest(username: String, password: String): String {
        val jsonObject = JSONObject().apply {
            put("userName", username)
            put("password", password)
        }
        return jsonObject.toString()
    }

    /**
     * Build passengers JSON
     */
    fun buildPassengersJson(paxList: List<Passenger>, flightDetails: FlightDetails): String {
        val paxJsonArray = JSONArray()
        // Passengers are written in list order, each against the same flight so the domestic and
        // SSR flags are shared.
        paxList.forEach { passenger ->
            paxJsonArray.put(buildPassengerJson(passenger, flightDetails))
        }
        return paxJsonArray.toString()
    }

    /**
     * Build single passenger JSON
     */
    private fun buildPassengerJson(passenger: Passenger, flightDetails: FlightDetails): JSONObject {
        val jsonObject = JSONObject()

        // Names and email are trimmed here, unlike in buildHotelRequest.
        jsonObject.put("paxType", passenger.type.codeForServer)
        jsonObject.put("firstname", passenger.firstname.trim())
        jsonObject.put("lastname", passenger.lastname.trim())
        jsonObject.put("mobileNumber", passenger.mobNumber.getFullNumber())
        jsonObject.put("email", passenger.email.trim())

        // Date of birth, gender and nationality are sent only when set, so the server sees those
        // keys as absent rather than empty.
        passenger.dateOfBirth?.let { dob ->
            jsonObject.put("dob", FormatUtils.formatDate("dd-MM-yyyy", dob.time))
        }

        passenger.gender?.let { gender ->
            jsonObject.put("gender", gender.codeForServer)
        }

        if (passenger.nationality.countryCode.isNotBlank()) {
            jsonObject.put("nationality", passenger.nationality.countryCode)
        }

        // Handle domestic vs international flights
        if (flightDetails.isDomestic) {
            // Domestic passengers send document fields only with a non-blank ID number; ssrDocCode
            // becomes "<code>-<ssrCode>", or "" when no ID type is chosen.
            if (passenger.passengerID.idNumber.isNotBlank()) {
                jsonObject.put("ssrDocCode", passenger.passengerID.idType?.let { idType ->
                    "${idType.code}-${idType.ssrCode}"
                } ?: "")
                jsonObject.put("ssrDocNumber", passenger.passengerID.idNumber.trim())
            }
        } else {
            // International flights always send "passortNumber", spelled as the server key, even
            // when the ID number is blank.
            jsonObject.put("passortNumber", passenger.passengerID.idNumber.trim())
        }

        // The issuing country is sent on every passenger, domestic or not.
        jsonObject.put("issuingCountry", passenger.passengerID.issuingCountry.countryCode)

        passenger.passengerID.expirationDate?.let { expiry ->
            jsonObject.put("expiryDate", FormatUtils.formatDate("dd-MM-yyyy", expiry.time))
        }

        // Booleans are sent as the strings "true"/"false", not JSON booleans.
        jsonObject.put("ssrFoidFlag", flightDetails.ssrFoidFlag.toString().lowercase())
        jsonObject.put("ssrFlag", flightDetails.ssrFlag.toString().lowercase())

        // Baggage options
        if (passenger.goingBaggageOption != null && passenger.type != PassengerType.INFANT) {
            val goingBaggingInfo = JSONObject()
            goingBaggingInfo.put("baggageCode", passenger.goingBaggageOption?.code)
            jsonObject.put("goingPaxBaggingInfo", goingBaggingInfo)
        }

        if (passenger.returnBaggageOption != null && passenger.type != PassengerType.INFANT) {
            val returnBaggingInfo = JSONObject()
            returnBaggingInfo.put("baggageCode", passenger.returnBaggageOption?.code)
            jsonObject.put("returnPaxBaggingInfo", returnBaggingInfo)
        }

        return jsonObject
    }

    /**
     * Parse booking info (PNR response)
     */
    fun parseBookingInfo(jsonObject: JSONObject): PnrResponse {
        val pnr = PnrResponse()
        val flightsArray = jsonObject.optJSONArray("flightList")
        // Only the first flight entry is read; an empty "flightList" makes getJSONObject(0) throw
        // JSONException, while a missing list leaves every field "".
        val jsObject = flightsArray?.getJSONObject(0)

        // The optString defaults and the ?: fallbacks together keep each PnrResponse field a
        // non-null string.
        pnr.cartID = jsObject?.optString("cartId", "") ?: ""
        pnr.pnr = jsObject?.optString("pnrNumber", "") ?: ""
        pnr.paymentURL = jsObject?.optString("responseUrl", "") ?: ""
        pnr.restrictions = jsObject?.optString("passengerRestrictions", "") ?: ""

        return pnr
    }

    /**
     * Build booking request
     */
    fun buildBookingRequest(mobileNumber: String, cartID: String): String {
        // The server takes arrays of mobile numbers and cart IDs, so each single value is wrapped
        // in a one-element array.
        val mobileNosArray = JSONArray()
        mobileNosArray.put(mobileNumber)

        val cartIdsArray = JSONArray()
        cartIdsArray.put(cartID)

        val jsonObject = JSONObject().apply {
            put("mobileNumber", mobileNosArray)
            put("cartIds", cartIdsArray)
        }
        return jsonObject.toString()
    }

    /**
     * Build hotel booking request
     */
    fun buildHotelRequest(hotelIndex: String, roomNumber: Int, passenger: Passenger): String {
        val paxArray = JSONArray()

        val paxObject = JSONObject().apply {
            // The hotel guest is always sent as an adult, whatever the passenger's own type.
            put("paxType", PassengerType.ADULT.codeForServer)
            put("firstname", passenger.firstname)
            put("lastname", passenger.lastname)
            // The room number goes out as a string, not a JSON number.
            put("roomNumber", roomNumber.toString())
            put("mobileNumber", passenger.mobNumber.getFullNumber())
            put("email", passenger.email)
            // Gender must be set before calling; a null gender throws NullPointerException here.
            put("gender", passenger.gender!!.codeForServer)
        }

        paxArray.put(paxObject)

        val jsonObject = JSONObject().apply {
            // The hotel's index goes under the same "resultIndex" key that flight requests use.
            put("resultIndex", hotelIndex)
            put("paxInformationList", paxArray)
        }
        return jsonObject.toString()
    }
}
