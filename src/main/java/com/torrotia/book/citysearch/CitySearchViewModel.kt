/*
 * Holds the search screen's state. searchCities sets LOADING at once, then posts whatever Resource
 * the lookups repository delivers. loadCurrentLocation finds the device location on a background
 * executor and posts its city name, or null, to liveCurrentLocation.
 */
package com.torrotia.book.citysearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.common.factory.LookupsRepository
import com.torrotia.book.location.CityCountryNames
import com.torrotia.book.utils.LocationHelper
import com.torrotia.book.utils.SchedulerProvider
import javax.inject.Inject

class CitySearchViewModel @Inject constructor(private val lookupsRepo: LookupsRepository,
                                              private val alsLocationManager: LocationHelper,
                                              private val schedulerProvider: SchedulerProvider): ViewModel() {

    val liveCities = MutableLiveData<Resource<out List<CityCountryNames>>>()
    val liveCurrentLocation = MutableLiveData<String>()

    fun searchCities(keyword: String) {
        // Setting value directly requires the main thread, while postValue lets the repository
        // callback arrive on any thread.
        liveCities.value = Resource.loading()
        lookupsRepo.searchCities(keyword) {
            liveCities.postValue(it)
        }
    }

    fun loadCurrentLocation() {
        schedulerProvider.getBackgroundExecutor().execute {
            val location = alsLocationManager.findLocation()
            liveCurrentLocation.postValue(location?.cityName)
        }
    }

}
