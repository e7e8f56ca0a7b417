/*
 * Sends airport and city search requests through the base API client and turns each response into
 * a Resource passed to the caller's callback. Both methods follow the same steps: dispatch the
 * request type, build a request carrying the search string, then map a transport error to an
 * error, a parsed body to a success, and any exception thrown while parsing to an error.
 */
package com.torrotia.book.common.factory

import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.FlightJsonMapper
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import com.torrotia.book.location.CityCountryNames
import com.torrotia.core.error.ApiError
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LookupsClient @Inject constructor() : BaseApiClient() {

    fun searchAirports(keyword: String, onResults: ((Resource<out List<Airport>>) -> Unit)) {
        dispatch(RequestType.AIRPORT_LOOKUP)
        val r = RequestFactory.createRequest(RequestType.AIRPORT_LOOKUP)
        r.addParam("searchStr", keyword)
        request(r) { body, error ->
            try {
                if (error != null) {
                    onResults(Resource.error(error))
                } else {
                    val airports = FlightJsonMapper.parseAirports(body)
                    onResults(Resource.success(airports))
                }
            } catch (t: Throwable) {
                onResults(Resource.error(ApiError.fromException(t)))
            }
        }
    }

    fun searchCities(keyword: String, onCompleted: ((Resource<out List<CityCountryNames>>) -> Unit)) {
        dispatch(RequestType.CITY_LOOKUP)
        val r = RequestFactory.createRequest(RequestType.CITY_LOOKUP)
        // City search sends a fixed searchParam value along with the keyword.
        r.addParam("searchParam", "CITY")
        r.addParam("searchStr", keyword)
        request(r) { body, error ->
            try {
                if (error != null) {
                    onCompleted.invoke(Resource.error(error))
                } else {
                    // A null body makes Gson return null, and asList then throws; the catch turns
                    // that into an error result.
                    val cities = gson.fromJson(body, Array<CityCountryNames>::class.java).asList()
                    onCompleted.invoke(Resource.success(cities))
                }
            } catch (t: Throwable) {
                onCompleted.invoke(Resource.error(ApiError.fromException(t)))
            }
        }
    }
}
