/*
 * Holds country search results in LiveData; search asks the repository on the calling thread and
 * sets the value directly, which LiveData allows only on the main thread.
 */
package com.torrotia.book.base.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.common.factory.Country
import com.torrotia.book.common.factory.LookupsRepository
import javax.inject.Inject

class CountrySearchViewModel @Inject constructor(private val lookupsRepo: LookupsRepository) : ViewModel() {
    val countries = MutableLiveData<List<Country>>()

    fun search(keyword: String) {
        countries.value = lookupsRepo.searchCountries(keyword)
    }
}
