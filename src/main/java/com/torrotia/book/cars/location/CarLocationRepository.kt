/*
 * Builds and sends the requests that feed the location picker's cascade: countries, then the
 * cities of a country, then the locations of a city, for pick-up and for drop-off. Each method
 * creates a request of its RequestType through RequestFactory and adds the query params. It then
 * passes the request to requestAs with the expected response class and the caller's callback.
 * Every drop-off request carries the full pick-up choice (country, city and location code), so
 * drop-off options depend on the chosen pick-up.
 */
package com.torrotia.book.cars.location

import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import com.torrotia.book.cars.data.CarPickLocation
import com.torrotia.book.cars.data.CityList
import com.torrotia.book.cars.data.CountryList
import com.torrotia.book.cars.data.LocationList
import javax.inject.Inject

class CarLocationRepository @Inject constructor(): BaseApiClient() {

    fun getPickupCountries(onCompleted: (Resource<CountryList>) -> Unit) {
        requestAs(
            CountryList::class.java,
            RequestFactory.instance.createRequest(RequestType.CAR_PICKUP_COUNTRY), onCompleted
        )
    }

    /**
     * Needs only the pick-up country; other fields of params are ignored.
     */
    fun getPickupCities(params: CarPickLocation, onCompleted: (Resource<CityList>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_PICKUP_CITY)
        request.addParam("pickCountry", params.country)
        requestAs(CityList::class.java, request, onCompleted)
    }

    /**
     * Sends country and city, so both should already be chosen on params.
     */
    fun getPickupLocations(params: CarPickLocation, onCompleted: (Resource<LocationList>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_PICKUP_LOCATION)
        request.addParam("pickCountry", params.country)
        request.addParam("pickCity", params.city)
        requestAs(LocationList::class.java, request, onCompleted)
    }

    /**
     * pickupParams.location must be set, or the !! throws NullPointerException; call this only
     * after the pick-up location is chosen.
     */
    fun getDropOffCountries(
        pickupParams: CarPickLocation,
        onCompleted: (Resource<CountryList>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_DROP_OFF_COUNTRY)
        request.addParam("pickCountry", pickupParams.country)
        request.addParam("pickCity", pickupParams.city)
        request.addParam("pickLocation", pickupParams.location!!.locationCode)
        requestAs(CountryList::class.java, request, onCompleted)
    }

    /**
     * params holds the drop-off choice so far; only its country is sent, along with the whole
     * pick-up choice.
     */
    fun getDropOffCities(
        params: CarPickLocation,
        pickupParams: CarPickLocation,
        onCompleted: (Resource<CityList>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_DROP_OFF_CITY)
        request.addParam("pickCountry", pickupParams.country)
        request.addParam("pickCity", pickupParams.city)
        request.addParam("pickLocation", pickupParams.location!!.locationCode)
        request.addParam("dropCountry", params.country)
        requestAs(CityList::class.java, request, onCompleted)
    }

    /**
     * Same as the city request plus dropCity, so the drop-off country and city must both be chosen
     * first.
     */
    fun getDropOffLocations(
        params: CarPickLocation,
        pickupParams: CarPickLocation,
        onCompleted: (Resource<LocationList>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_DROP_OFF_LOCATION)
        request.addParam("pickCountry", pickupParams.country)
        request.addParam("pickCity", pickupParams.city)
        request.addParam("pickLocation", pickupParams.location!!.locationCode)
        request.addParam("dropCountry", params.country)
        request.addParam("dropCity", params.city)
        requestAs(LocationList::class.java, request, onCompleted)
    }
}
