/*
 * Holds the hotel being shown and loads its full details and the current search criteria from
 * HotelRepository, publishing both as LiveData for the details screen. Whether login is needed is
 * decided from the user repository together with the session flag.
 */
package com.torrotia.book.hotel.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelDetail
import com.torrotia.book.hotel.data.HotelRepository
import com.torrotia.book.hotel.data.HotelSearchCriteria
import javax.inject.Inject

class HotelDetailsViewModel @Inject constructor(
    private val hotelsRepo: HotelRepository,
    private val userRepo: UserRepository
) : ViewModel() {
    lateinit var hotel: Hotel
    val hotelDetail: HotelDetail
        get() = hotel.details!!
    val searchCriteria = MutableLiveData<HotelSearchCriteria>()
    val hotelResult = MutableLiveData<Resource<Hotel>>()

    fun loadSearchCriteria() =
        hotelsRepo.loadCriteria { searchCriteria.postValue(it) }

    fun loadHotel() {
        // Loading is posted before the request so observers show it first; hotel must already be
        // set, since its resultIndex picks what to fetch.
        hotelResult.postValue(Resource.loading())
        hotelsRepo.getHotelDetails(hotel.resultIndex) { hotelResult.postValue(it) }
    }

    /**
     * True only when neither the user repository nor the session flag reports a login.
     */
    fun requiresLogin() = !userRepo.isLoggedIn() && !SessionState.isLoggedIn

    fun setLoginPromptShown() = SessionState.setLoggedIn(true)
}
