/*
 * Singleton repository that sits between callers and two sources: a remote FlightsClient and a
 * local store of search criteria. Each search first saves its criteria locally and then asks the
 * client. Loading gives back the stored criteria marked as loaded, or a new default when nothing
 * is stored. Fetching details and booking go straight to the client, and results come back through
 * callbacks.
 */
package com.torrotia.book.flights.model

import com.torrotia.book.passengers.data.Passenger
import com.torrotia.core.error.ApiError
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FlightsRepository
@Inject
constructor(
    private val flightsClient: FlightsClient, 
    private val flightsLocalDataSource: FlightsLocalDataSource
) {

    fun loadSavedCriteria(onLoaded: (SearchCriteria) -> Unit) {
        flightsLocalDataSource.loadCriteria {
            // Only criteria that were actually stored get marked; a null result becomes a fresh
            // SearchCriteria with no mark.
            it?.markLoaded()
            onLoaded(it ?: SearchCriteria())
        }
    }

    fun clearSavedCriteria() = flightsLocalDataSource.clearCriteria()

    fun searchFlights(
        criteria: SearchCriteria, 
        onResponse: (List<FlightDetails>, ApiError?) -> Unit
    ) {
        // The save is requested before the remote call, whatever the search result turns out to
        // be.
        flightsLocalDataSource.saveCriteria(criteria)
        flightsClient.searchFlights(criteria, onResponse)
    }

    fun fetchFlightDetails(
        resultIndex: String, 
        onResponse: (FlightDetails?, ApiError?) -> Unit
    ) = flightsClient.fetchFlightDetails(resultIndex, onResponse)

    fun createBooking(
        paxList: List<Passenger>,
        flightDetails: FlightDetails,
        currencyCode: String,
        onResponse: (PnrResponse?, ApiError?) -> Unit
    ) = flightsClient.createBooking(paxList, flightDetails, currencyCode, onResponse)
}
