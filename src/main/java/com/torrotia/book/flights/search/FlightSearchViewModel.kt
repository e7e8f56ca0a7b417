/*
 * Holds the SearchCriteria being edited in a LiveData, which is first filled from the repository's
 * saved criteria. Each setter changes the current object in place and sets that same instance
 * again, so observers are notified. If nothing has loaded yet, the value is null, the change is
 * dropped and null is set again. canSearch and missingFieldErrors check the airports before a
 * search.
 */
package com.torrotia.book.flights.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.common.factory.Airport
import com.torrotia.book.flights.model.CabinClass
import com.torrotia.book.flights.model.FlightsRepository
import com.torrotia.book.flights.model.SearchCriteria
import java.util.Calendar
import javax.inject.Inject

class FlightSearchViewModel @Inject constructor(private val flightsRepo: FlightsRepository) : ViewModel() {

    companion object {
        /**
         * The codes are distinct, so missingFieldErrors can gather them in one set.
         */
        const val ERROR_ORIGIN: Int = 0x000A
        const val ERROR_DESTINATION: Int = 0x00014
        const val ERROR_BOTH_ORIGIN_DESTINATION: Int = 0x0001E
    }

    private val criteriaLiveData = MutableLiveData<SearchCriteria>()

    /**
     * This returns the mutable LiveData itself, which the init block also posts to.
     */
    fun getCriteria() = criteriaLiveData

    fun setDates(fromDate: Calendar, toDate: Calendar?) {
        // Copies the millis into the Calendar objects the criteria already holds rather than
        // replacing them. On a one-way trip, or with a null toDate, the old return date is left as
        // it was.
        val criteria = criteriaLiveData.value
        if (criteria != null) {
            criteria.departureDate.timeInMillis = fromDate.timeInMillis
            if (criteria.isRoundTrip && toDate != null) {
                criteria.returnDate.timeInMillis = toDate.timeInMillis
            }
        }
        criteriaLiveData.value = criteria
    }

    init {
        // criteriaLiveData is declared above this block, so it already exists when the callback
        // runs. postValue accepts values from any thread.
        flightsRepo.loadSavedCriteria { loadedCriteria -> getCriteria().postValue(loadedCriteria) }
    }

    fun setRoundTrip(roundTrip: Boolean) {
        val criteria = criteriaLiveData.value
        criteria?.isRoundTrip = roundTrip
        criteriaLiveData.value = criteria
    }

    fun setCabinClass(newCabinClass: CabinClass) {
        val criteria = criteriaLiveData.value
        criteria?.cabinClass = newCabinClass
        criteriaLiveData.value = criteria
    }

    fun setPaxCounts(adults: Int, children: Int, infants: Int) {
        val criteria = criteriaLiveData.value
        if (criteria != null) {
            criteria.adults = adults
            criteria.children = children
            criteria.infants = infants
        }
        criteriaLiveData.value = criteria
    }

    fun setOrigin(airport: Airport, isNearby: Boolean) {
        val criteria = criteriaLiveData.value
        if (criteria != null) {
            criteria.origin = airport
            criteria.includeNearbyOrigin = isNearby
        }
        criteriaLiveData.value = criteria
    }

    fun setDestination(airport: Airport, isNearby: Boolean) {
        val criteria = criteriaLiveData.value
        if (criteria != null) {
            criteria.destination = airport
            criteria.includeNearbyDestination = isNearby
        }
        criteriaLiveData.value = criteria
    }

    /**
     * Unlike missingFieldErrors, this does not reject an origin equal to the destination.
     */
    fun canSearch(): Boolean {
        // We need to have 2 airports.
        return criteriaLiveData.value?.origin != null && criteriaLiveData.value?.destination != null
    }

    fun swapAirports() {
        // The nearby flags are swapped with their airports, so each flag stays with the airport it
        // was set for.
        val criteria = criteriaLiveData.value
        if (criteria != null) {
            val origin = criteria.origin
            criteria.origin = criteria.destination
            criteria.destination = origin

            val flag = criteria.includeNearbyOrigin
            criteria.includeNearbyOrigin = criteria.includeNearbyDestination
            criteria.includeNearbyDestination = flag
        }
        criteriaLiveData.value = criteria
    }

    // Error codes for missing airports or identical origin and destination.
    val missingFieldErrors: HashSet<Int>
        get() {
            val criteria = criteriaLiveData.value
            val errors = HashSet<Int>()
            if (criteria?.origin == null) {
                errors.add(ERROR_ORIGIN)
            }
            if (criteria?.destination == null) {
                errors.add(ERROR_DESTINATION)
            }
            // The equality check, which uses Airport's equals, runs only when both airports are
            // present.
            if (errors.isEmpty() && criteria?.origin == criteria?.destination) {
                errors.add(ERROR_BOTH_ORIGIN_DESTINATION)
            }
            return errors
        }
}
