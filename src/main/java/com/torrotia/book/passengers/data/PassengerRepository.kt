/*
 * Keeps the in-memory passenger slots for the current flight search and forwards history loads and
 * saves to PassengerCache. As a singleton, it shares one slot list across all callers.
 * saveUserPassengers adds a signed-in user's co-travellers and the user's own profile to the
 * history.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.auth2.User
import com.torrotia.book.common.factory.Country
import com.torrotia.book.common.factory.LookupsRepository
import com.torrotia.book.flights.model.FlightDetails
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PassengerRepository @Inject constructor(
    private val localDS: PassengerCache,
    private val lookupsRepo: LookupsRepository
) {

    /**
     * getPassengersFor returns this list directly, so callers edit these same objects, and the
     * edits last until the passenger mix changes.
     */
    private val passengers: MutableList<Passenger> = mutableListOf()

    /**
     * Rebuilt only when the count of adults, children or infants changes; the same mix returns the
     * existing list.
     */
    fun getPassengersFor(flightDetails: FlightDetails): List<Passenger> {
        if (flightDetails.adultsCount != passengers.count { it.type == PassengerType.ADULT }
            || flightDetails.childrenCount != passengers.count { it.type == PassengerType.CHILD }
            || flightDetails.infantsCount != passengers.count { it.type == PassengerType.INFANT }) {
            // Rebuilding discards every filled field. With 2 adults stored and a search for 2
            // adults and 1 child, both adults come back empty.
            passengers.clear()
            for (index in 0 until flightDetails.adultsCount) {
                val pax = Passenger.createPassenger()
                pax.type = PassengerType.ADULT
                // indexInType restarts at 0 for each type, so the second child gets 1.
                pax.indexInType = index
                passengers.add(pax)
            }
            for (index in 0 until flightDetails.childrenCount) {
                val pax = Passenger.createPassenger()
                pax.type = PassengerType.CHILD
                pax.indexInType = index
                passengers.add(pax)
            }
            for (index in 0 until flightDetails.infantsCount) {
                val pax = Passenger.createPassenger()
                pax.type = PassengerType.INFANT
                pax.indexInType = index
                passengers.add(pax)
            }
        }
        return passengers
    }

    fun loadPassengers(onLoaded: (List<Passenger>) -> Unit) {
        localDS.loadPassengers(onLoaded)
    }

    fun savePassengers(newList: List<Passenger>, overwrite: Boolean = true, replacedKey: String? = null, callback: (() -> Unit)? = null) {
        localDS.savePassengers(newList, overwrite, callback, replacedKey)
    }

    /**
     * Codes the lookup cannot resolve leave the partial country as it was.
     */
    fun saveUserPassengers(user: User) {
        user.coTravelers?.let { coTravelers ->
            coTravelers.forEach { passenger ->
                lookupsRepo.findCountryByCode(passenger.passengerID.issuingCountry.countryCode)?.let { country: Country ->
                    passenger.passengerID.issuingCountry = country
                }
            }
            // overwrite is false, so passengers already in the history under the same nameKey keep
            // their stored data. A null coTravelers list saves nothing, not even the user.
            savePassengers(coTravelers.toMutableList().apply {
                add(user.toPassenger())
            }, false)
        }
    }
}
