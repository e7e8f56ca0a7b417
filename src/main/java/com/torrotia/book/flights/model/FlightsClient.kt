/*
 * Three flight calls share one path. Each builds a request of its own RequestType, adds a JSON
 * string as the criteria parameter, and hands it to send with a fallback value and a
 * FlightJsonMapper parser. send first reads the body as a BaseResponse only to check its status,
 * then parses the whole body again with org.json for the result. So each answer reaches onResponse
 * once: either a parsed result with a null error, or the fallback with an error.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.FlightJsonMapper
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.core.error.ApiError
import com.torrotia.core.error.ApiRequest
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

/**
 * Sends the flight requests (search, re-price of one result, booking) with their body as the
 * "criteria" parameter built by FlightJsonMapper, and parses the answers with it.
 */
class FlightsClient @Inject constructor() : BaseApiClient() {

    /** criteria: the search body of FlightJsonMapper.buildSearchRequest; answer {flightList}. */
    fun searchFlights(criteria: SearchCriteria, onResponse: (List<FlightDetails>, ApiError?) -> Unit) {
        // The apply block adds parameters before the request is sent, so every parameter has to be
        // set inside it.
        val request = RequestFactory.createRequest(RequestType.FLIGHT_SEARCH).apply {
            addParam("criteria", FlightJsonMapper.buildSearchRequest(criteria))
        }
        // The fallback is an empty list, so callers tell a failure apart from a search with no
        // results by the error, not by the list.
        send(request, emptyList(), FlightJsonMapper::parseFlights, onResponse)
    }

    /** criteria: {resultIndex}; answer {flightList} whose first flight is the re-priced one. */
    fun fetchFlightDetails(resultIndex: String, onResponse: (FlightDetails?, ApiError?) -> Unit) {
        val request = RequestFactory.createRequest(RequestType.FLIGHT_DETAILS).apply {
            addParam("criteria", FlightJsonMapper.buildResultIndexRequest(resultIndex))
        }
        // The fallback is null. Callers that get null with no error are left to whatever
        // parseFirstFlight returns for an empty flightList.
        send(request, null, FlightJsonMapper::parseFirstFlight, onResponse)
    }

    /**
     * criteria: {resultIndex, paxInformationList: [passengers]}, with the currency as its own
     * parameter; answer {flightList: [{cartId, pnrNumber, responseUrl, passengerRestrictions}]}.
     */
    fun createBooking(
        paxList: List<Passenger>,
        flightDetails: FlightDetails,
        currencyCode: String,
        onResponse: (PnrResponse?, ApiError?) -> Unit
    ) {
        val request = RequestFactory.createRequest(RequestType.FLIGHT_BOOKING).apply {
            addParam("criteria", JSONObject().apply {
                put("resultIndex", flightDetails.resultIndex)
                // The mapper gets the flight as well as the passengers, so the passenger JSON can
                // depend on the chosen flight.
                put("paxInformationList", JSONArray(FlightJsonMapper.buildPassengersJson(paxList, flightDetails)))
            }.toString())
            // Currency goes outside the criteria object, as its own request parameter.
            addParam("currency", currencyCode)
        }
        send(request, null, FlightJsonMapper::parseBookingInfo, onResponse)
    }

    /**
     * A failed request, an answer whose status is not success, or one that can't be parsed
     * comes back as the error, with [failed] as the result.
     */
    private fun <T> send(
        request: ApiRequest,
        failed: T,
        parse: (JSONObject) -> T,
        onResponse: (T, ApiError?) -> Unit
    ) {
        // A transport error skips parsing entirely and passes the fallback on with that error.
        request(request) { body, error ->
            var result = failed
            var failure = error
            if (failure == null) {
                try {
                    // Gson reads only the status fields here. The result itself comes from
                    // org.json below, so the two parsers must agree on the same body.
                    val response = gson.fromJson(body, BaseResponse::class.java)
                    if (response.isSuccess()) {
                        result = parse(JSONObject(body))
                    } else {
                        failure = ApiError(response.errorMessage, response.errorCode)
                    }
                } catch (t: Throwable) {
                    // Any exception from either parse, or from the parser function, becomes the
                    // error, and result keeps the fallback.
                    failure = ApiError.fromException(t)
                }
            }
            onResponse(result, failure)
        }
    }
}
