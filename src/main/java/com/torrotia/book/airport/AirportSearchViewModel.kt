/*
 * Holds the search screen's LiveData: search results as Resource states, the current city name and
 * the recent airports. LookupsRepository callbacks and a background location lookup fill them with
 * postValue, while the loading state is set directly.
 */
package com.torrotia.book.airport

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.common.factory.LookupsRepository
import com.torrotia.book.utils.LocationHelper
import com.torrotia.book.utils.SchedulerProvider
import javax.inject.Inject

class AirportSearchViewModel @Inject constructor(
        private val lookupsRepo: LookupsRepository,
        private val locationHelper: LocationHelper,
        private val schedulerProvider: SchedulerProvider) : ViewModel() {

    var searchResults = MutableLiveData<Resource<out List<Airport>>>()
        private set
    var currentLocationName = MutableLiveData<String?>()
        private set
    private val recentLocations = MutableLiveData<List<Airport>>()

    fun search(keyword: String) {
        // setValue makes LOADING visible before any posted result, so search must be called on the
        // main thread.
        searchResults.value = Resource.loading()
        lookupsRepo.searchAirports(keyword) { searchResults.postValue(it) }
    }

    fun loadRecentLocations(): MutableLiveData<List<Airport>> {
        lookupsRepo.loadAirports(
                onLoaded = { recentLocations.postValue(it) }
        )
        return this.recentLocations
    }

    /**
     * Looks up the current location in the background and posts its city name
     * (or null) to [currentLocationName].
     */
    fun fetchCurrentLocationName() {
        schedulerProvider.getBackgroundExecutor().execute {
            // The lookup runs on the background executor, and a missing location posts null.
            currentLocationName.postValue(locationHelper.findLocation()?.cityName)
        }
    }

    fun saveRecentAirport(airport: Airport) {
        lookupsRepo.addRecentAirport(airport)
    }

    fun clearRecentLocations() {
        lookupsRepo.clearRecentAirports()
        // Posting an empty list updates observers at once, without reloading from the repository.
        recentLocations.postValue(emptyList())
    }
}
