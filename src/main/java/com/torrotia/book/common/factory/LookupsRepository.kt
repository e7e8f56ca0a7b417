/*
 * Gives callers one entry point for lookups: airport and city searches go to the remote client,
 * while saved airports, recent-airport edits and country queries go to the local data source. Each
 * method forwards its arguments unchanged and adds no caching or threading of its own.
 */
package com.torrotia.book.common.factory

import com.torrotia.book.base.api.Resource
import com.torrotia.book.location.CityCountryNames
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LookupsRepository @Inject constructor(
    private val lookupsClient: LookupsClient,
    lookupsLocalDataSource: LocalLookupDataSource
) {
    private val localDataSource = lookupsLocalDataSource

    /**
     * Results come back through the callback from the client's request handler, not as a return
     * value.
     */
    fun searchAirports(keyword: String, onResults: ((Resource<out List<Airport>>) -> Unit)) {
        lookupsClient.searchAirports(keyword, onResults)
    }

    fun searchCities(keyword: String, onResults: ((Resource<out List<CityCountryNames>>) -> Unit)) {
        lookupsClient.searchCities(keyword, onResults)
    }

    /**
     * The callback may run on the calling thread or on the disk executor, depending on the local
     * cache state.
     */
    fun loadAirports(onLoaded: ((List<Airport>) -> Unit)) {
        localDataSource.loadAirports(onLoaded)
    }

    fun addRecentAirport(airport: Airport) {
        localDataSource.addRecentAirport(airport)
    }

    fun clearRecentAirports() {
        localDataSource.clearRecentAirports()
    }

    fun searchCountries(keyword: String): List<Country> {
        return localDataSource.searchCountries(keyword)
    }

    fun findCountryByCode(countryCode: String): Country? {
        return localDataSource.findCountryByCode(countryCode)
    }

    fun getSelectedCountry(): Country {
        return localDataSource.getSelectedCountry()
    }

    fun setSelectedCountry(country: Country) {
        localDataSource.setSelectedCountry(country)
    }
}
