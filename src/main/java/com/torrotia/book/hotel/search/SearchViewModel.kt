/*
 * Holds the hotel search criteria in searchState, loaded from HotelRepository when the view model
 * is created and written back by saveSearch. currentSearch and errors read that state and fall
 * back to default criteria until loading finishes.
 */
package com.torrotia.book.hotel.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.hotel.data.HotelRepository
import com.torrotia.book.hotel.data.HotelSearchCriteria
import javax.inject.Inject

class SearchViewModel @Inject constructor(private val hotelsRepo: HotelRepository) : ViewModel() {

    val searchState: MutableLiveData<HotelSearchCriteria> = MutableLiveData()

    init {
        hotelsRepo.loadCriteria {
            // postValue lets the callback run on any thread and applies the value later on the
            // main thread, so searchState.value is still null right after construction.
            searchState.postValue(it)
        }
    }


    val currentSearch: HotelSearchCriteria
        get() {
            // The fallback is a new object on each read and is never stored, so changes made to it
            // are lost.
            return (searchState.value ?: HotelSearchCriteria())
        }

    /**
     * saves provided search into repository
     */
    fun saveSearch() {
        // Saves nothing while the state is still null.
        searchState.value?.let { hotelsRepo.saveCriteria(criteria = it) }
    }


    /**
     * Rebuilt on each read; an empty list means the form can be searched.
     */
    val errors: List<SearchError>
        get() {
            val errors = ArrayList<SearchError>()

            /**
             * [city] missing error
             */
            if (currentSearch.city == null) {
                errors.add(SearchError.CITY_MISSING_ERROR)
            }

            return errors
        }

}
