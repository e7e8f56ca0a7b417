/*
 * Runs a flight search through the repository, keeps the full result list and a filtered subset,
 * and publishes them sorted to observers as LiveData. A search sets status to loading and then
 * waits for the repository callback. On error it posts only the error. On success it replaces all
 * flights, rebuilds the filter options, resets the filter and republishes in the current sort
 * order before posting success. Filter and sort changes work only on the in-memory lists and end
 * in the same sortAndPublish step, where price sorts group flights and the other sorts publish
 * each flight as its own result.
 */
package com.torrotia.book.flights.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightFilterCriteria
import com.torrotia.book.flights.model.FlightFilterOptions
import com.torrotia.book.flights.model.FlightSearchResult
import com.torrotia.book.flights.model.FlightsRepository
import com.torrotia.book.flights.model.SearchCriteria
import com.torrotia.book.flights.model.SortOrder
import javax.inject.Inject

class FlightResultsViewModel @Inject constructor(
    private val repository: FlightsRepository
) : ViewModel() {

    /**
     * Sorted results for display, each entry holding one or more flights; it is always set with
     * postValue, so a read straight after a change may still see the old list.
     */
    val flights = MutableLiveData<List<FlightSearchResult>>()
    /**
     * Loading, error or success of the last search; it carries no flight data.
     */
    val status = MutableLiveData<Resource<Unit>>()
    var currentRequest: SearchCriteria? = null
        private set
    var filterCriteria: FlightFilterCriteria = FlightFilterCriteria()
        private set
    val filterOptions = FlightFilterOptions()

    /**
     * Kept across searches, so a new result set is published in the order last chosen.
     */
    private var sortOrder = SortOrder.PRICE_ACC
    /**
     * Everything the last successful search returned; a null result is stored as an empty list.
     */
    private var allFlights: List<FlightDetails> = emptyList()
    /**
     * Subset of allFlights that passes the filter; a new search and clearFilter set it back to
     * allFlights.
     */
    private var visibleFlights: List<FlightDetails> = emptyList()

    fun getSortOrder(): SortOrder {
        return sortOrder
    }

    /**
     * Without explicit criteria, the repository's saved criteria are used, and the search starts
     * only once that callback runs.
     */
    fun search(request: SearchCriteria?) {
        if (request != null) {
            makeRequest(request)
        } else {
            repository.loadSavedCriteria { savedCriteria ->
                makeRequest(savedCriteria)
            }
        }
    }

    private fun makeRequest(request: SearchCriteria) {
        // Recorded before the request is sent, so it names the attempted search even if that
        // search fails.
        currentRequest = request
        status.postValue(Resource.loading())
        repository.searchFlights(request) { results, error ->
            if (error != null) {
                status.postValue(Resource.error(error))
            } else {
                allFlights = results ?: emptyList()
                visibleFlights = allFlights
                // The options must be rebuilt from the new flights before the criteria are reset
                // against them on the next line.
                filterOptions.updateFrom(allFlights)
                filterCriteria.reset(filterOptions, SessionState.currencyCode)
                // Republishes with the kept sort order, which also publishes the unfiltered list.
                setSortOrder(getSortOrder())
                // Post success
                status.postValue(Resource.success(null))
            }
        }
    }

    fun setSortOrder(selectedSorting: SortOrder) {
        sortOrder = selectedSorting
        sortAndPublish()
    }

    fun applyFilter(criteria: FlightFilterCriteria) {
        filterCriteria = criteria
        // Always filters from allFlights, so successive filters replace each other rather than
        // narrowing further.
        visibleFlights = allFlights.filter { criteria.matches(it) }
        sortAndPublish()
    }

    /**
     * Checks the raw results, not the filtered ones; it is false both before any search and after
     * a search that found nothing.
     */
    fun hasResults(): Boolean {
        return allFlights.isNotEmpty()
    }

    fun clearFilter() {
        filterCriteria.reset(filterOptions, SessionState.currencyCode)
        visibleFlights = allFlights
        sortAndPublish()
    }

    fun isFiltered(): Boolean {
        // Counts the flights in the published results against all flights, and is true before
        // anything has been published.
        return flights.value == null || flights.value!!.sumOf { it.flights.size } != allFlights.size
    }

    private fun sortAndPublish() {
        val currencyCode = SessionState.currencyCode

        // Price orders publish grouped results, while the other orders publish one result per
        // flight.
        if (sortOrder == SortOrder.PRICE_ACC) {
            flights.postValue(groupFlights(visibleFlights).sortedWith(PriceAscComparator(currencyCode)))
        } else if (sortOrder == SortOrder.PRICE_DES) {
            flights.postValue(groupFlights(visibleFlights).sortedWith(PriceDescComparator(currencyCode)))
        } else {
            val singleFlights: List<FlightDetails> = when (sortOrder) {
                SortOrder.DURATION_ACC -> visibleFlights.sortedWith(DurationAscComparator())
                SortOrder.DURATION_DES -> visibleFlights.sortedWith(DurationDescComparator())
                SortOrder.DEPARTURE_ACC -> visibleFlights.sortedWith(DepartureAscComparator())
                SortOrder.DEPARTURE_DES -> visibleFlights.sortedWith(DepartureDescComparator())
                else -> ArrayList()
            }
            //Single flights
            flights.postValue(singleFlights.map { f ->
                FlightSearchResult().also { res ->
                    res.flights.add(f)
                }
            })
        }
    }

    // Groups flights with the same airline and price into one result
    private fun groupFlights(list: List<FlightDetails>): List<FlightSearchResult> {
        val grouped = HashMap<String, MutableList<FlightDetails>>()
        list.forEach { f ->
            val price = f.getPriceInCurrency(SessionState.currencyCode)
            // The key joins the airline code and the printed price, so flights with the same
            // airline and the same price in the session currency share one group.
            val key = f.marketingAirline.code + price.toString()
            var existed = grouped[key]
            if (existed == null) {
                existed = ArrayList()
            }
            existed.add(f)
            grouped[key] = existed
        }
        val groups: MutableList<FlightSearchResult> = ArrayList()
        // HashMap iteration order is not defined, so the order of groups here means nothing until
        // the caller sorts them.
        grouped.entries.forEach { entry ->
            val group = FlightSearchResult().also { r ->
                r.flights.addAll(entry.value)
            }
            groups.add(group)
        }
        return groups
    }

    class PriceAscComparator(private val currencyCode: String) : Comparator<FlightSearchResult> {
        override fun compare(o1: FlightSearchResult, o2: FlightSearchResult): Int {
            // Groups are ordered only by the price of their firstFlight in the currency passed at
            // construction.
            return compareValues(o1.firstFlight.getPriceInCurrency(currencyCode), o2.firstFlight.getPriceInCurrency(currencyCode))
        }
    }

    class PriceDescComparator(private val currencyCode: String) : Comparator<FlightSearchResult> {
        override fun compare(o1: FlightSearchResult, o2: FlightSearchResult): Int {
            // The arguments are swapped relative to PriceAscComparator, which reverses the order.
            return compareValues(o2.firstFlight.getPriceInCurrency(currencyCode), o1.firstFlight.getPriceInCurrency(currencyCode))
        }
    }

    class DurationAscComparator : Comparator<FlightDetails> {
        override fun compare(o1: FlightDetails, o2: FlightDetails): Int {
            return compareValues(o1.totalDurationInMinutes, o2.totalDurationInMinutes)
        }
    }

    class DurationDescComparator : Comparator<FlightDetails> {
        override fun compare(o1: FlightDetails, o2: FlightDetails): Int {
            return compareValues(o2.totalDurationInMinutes, o1.totalDurationInMinutes)
        }
    }

    class DepartureAscComparator : Comparator<FlightDetails> {
        override fun compare(o1: FlightDetails, o2: FlightDetails): Int {
            // Uses the first leg of the first segment, and first() throws if either list is empty;
            // compareValues puts a null departure time before any non-null one.
            val leftTime = o1.segments.first().legs.first().departureDate
            val rightTime = o2.segments.first().legs.first().departureDate
            return compareValues(leftTime?.time, rightTime?.time)
        }
    }

    class DepartureDescComparator : Comparator<FlightDetails> {
        override fun compare(o1: FlightDetails, o2: FlightDetails): Int {
            // The arguments are swapped relative to the ascending version, so flights with a null
            // departure time sort last.
            val leftTime = o2.segments.first().legs.first().departureDate
            val rightTime = o1.segments.first().legs.first().departureDate
            return compareValues(leftTime?.time, rightTime?.time)
        }
    }

}
