/*
 * Drives a country, then city, then location picker for either the pick-up or the drop-off side of
 * a car search. setSearchParams sets the mode. Every later refresh, setter and validate call reads
 * that flag to choose between pickupParams and dropoffParams, and drop-off queries also send
 * pickupParams. Each refresh posts a loading state and then the repository result, with an empty
 * list posted as an error. Both modes share the three LiveData fields, so switching mode leaves
 * the last posted values in place.
 */
package com.torrotia.book.cars.location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.cars.data.CarLocation
import com.torrotia.book.cars.data.CarPickLocation
import com.torrotia.core.error.ApiError
import javax.inject.Inject

class LocationViewModel @Inject constructor(private val repo: LocationRepository) : ViewModel() {

    /**
     * Defaults to false, so until setSearchParams is called every call works on the drop-off side.
     */
    private var isPickUp: Boolean = false

    val countries: MutableLiveData<Resource<ArrayList<String>>> = MutableLiveData()

    val cities: MutableLiveData<Resource<ArrayList<String>>> = MutableLiveData()

    val locations: MutableLiveData<Resource<ArrayList<CarLocation>>> = MutableLiveData()

    /**
     * A var because setSearchParams can swap in the caller's object, after which the setters below
     * mutate that shared object; dropoffParams is a val and only changes in place.
     */
    private var pickupParams = CarPickLocation()
    private val dropoffParams = CarPickLocation()

    /**
     * In pick-up mode the given params are ignored and the current pickupParams is kept.
     * Otherwise the passed object itself is stored, not a copy.
     */
    fun setSearchParams(isPickUp: Boolean, params: CarPickLocation?) {
        this.isPickUp = isPickUp
        if (!isPickUp && params != null) {
            pickupParams = params
        }
    }

    fun refreshCountries() {
        countries.postValue(Resource.loading())
        if (isPickUp) {
            repo.loadCountries { countries.postValue(wrapCountries(it)) }
        } else {
            repo.loadDropOffCountries(pickupParams) {
                countries.postValue(wrapCountries(it))
            }
        }
    }

    fun refreshCities() {
        cities.postValue(Resource.loading())
        if (isPickUp) {
            repo.loadPickupCities(pickupParams) {
                cities.postValue(wrapCountries(it))
            }
        } else {
            repo.loadDropoffCities(dropoffParams, pickupParams) {
                cities.postValue(wrapCountries(it))
            }
        }
    }

    fun refreshLocations() {
        locations.postValue(Resource.loading())
        if (isPickUp) {
            repo.loadPickupLocations(pickupParams) {
                locations.postValue(wrapCars(it))
            }
        } else {
            repo.loadDropOffLocations(dropoffParams, pickupParams) {
                locations.postValue(wrapCars(it))
            }
        }
    }

    /**
     * Also used for city lists. An empty list, including the one the repository substitutes for
     * missing data, becomes an error carrying a default ApiError.
     */
    private fun wrapCountries(list: ArrayList<String>): Resource<ArrayList<String>> =
        if (list.isNotEmpty()) Resource.success(list) else Resource.error(ApiError())

    private fun wrapCars(list: ArrayList<CarLocation>): Resource<ArrayList<CarLocation>> =
        if (list.isNotEmpty()) Resource.success(list) else Resource.error(ApiError())

    fun setCountry(countryName: String) {
        if (isPickUp) pickupParams.resetForCountry(countryName)
        else dropoffParams.resetForCountry(countryName)
    }

    fun setCity(cityName: String) {
        if (isPickUp) pickupParams.resetForCity(cityName)
        else dropoffParams.resetForCity(cityName)
    }

    fun setLocation(carLocation: CarLocation) {
        if (isPickUp) pickupParams.updateLocation(carLocation)
        else dropoffParams.updateLocation(carLocation)
    }

    /**
     * Checks only the side chosen by isPickUp. For example, a selection with a country but an
     * empty city and location name returns MISSING_CITY then MISSING_LOCATION, always in that
     * fixed order. An empty result means the selection is complete.
     */
    fun validate(): ArrayList<MissingLocationPart> {
        val parts = ArrayList<MissingLocationPart>()
        getSearchParams().apply {
            if (country.isEmpty()) parts.add(MissingLocationPart.MISSING_COUNTRY)
            if (city.isEmpty()) parts.add(MissingLocationPart.MISSING_CITY)
            if (location.locationName.isEmpty()) parts.add(MissingLocationPart.MISSING_LOCATION)
        }
        return parts
    }

    fun getSearchParams(): CarPickLocation {
        return if (isPickUp) pickupParams else dropoffParams
    }
}
