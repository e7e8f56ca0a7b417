/*
 * Wraps CarLocationRepository's callback calls for the pick-up and drop-off country, city and
 * location steps. Each method forwards its params and hands only the list inside the response to
 * onCompleted. A response with no data gives the callback an empty list instead of null, so
 * callers only need to check for emptiness. Drop-off queries also take the pick-up selection.
 */
package com.torrotia.book.cars.location

import com.torrotia.book.cars.data.CarLocation
import com.torrotia.book.cars.data.CarPickLocation
import javax.inject.Inject

class LocationRepository @Inject constructor(
    private val client: CarLocationRepository,
) {

    fun loadCountries(onCompleted: (ArrayList<String>) -> Unit) {
        client.getPickupCountries {
            // A null data object yields a new empty ArrayList.
            onCompleted((it.data?.countryNames ?: ArrayList()))
        }
    }

    fun loadPickupCities(
        params: CarPickLocation,
        onCompleted: (ArrayList<String>) -> Unit,
    ) {
        client.getPickupCities(params) {
            onCompleted((it.data?.cityNames ?: ArrayList()))
        }
    }

    fun loadPickupLocations(
        params: CarPickLocation,
        onCompleted: (ArrayList<CarLocation>) -> Unit,
    ) {
        client.getPickupLocations(params) {
            onCompleted((it.data?.locationList ?: ArrayList()))
        }
    }

    fun loadDropOffCountries(
        pickupParams: CarPickLocation,
        onCompleted: (ArrayList<String>) -> Unit,
    ) {
        client.getDropOffCountries(pickupParams) {
            onCompleted((it.data?.countryNames ?: ArrayList()))
        }
    }

    /**
     * The drop-off selection and the pick-up selection are passed to the client in that order,
     * unchanged.
     */
    fun loadDropoffCities(
        params: CarPickLocation,
        pickupParams: CarPickLocation,
        onCompleted: (ArrayList<String>) -> Unit,
    ) {
        client.getDropOffCities(params, pickupParams) {
            onCompleted((it.data?.cityNames ?: ArrayList()))
        }
    }

    fun loadDropOffLocations(
        params: CarPickLocation,
        pickupParams: CarPickLocation,
        onCompleted: (ArrayList<CarLocation>) -> Unit,
    ) {
        client.getDropOffLocations(params, pickupParams) {
            onCompleted((it.data?.locationList ?: ArrayList()))
        }
    }
}
