/*
 * Holds the state of the room selection screen: search criteria loaded through a repository
 * callback, and the selection result as a Resource in LiveData. The caller sets hotelResultIndex
 * before calling selectRoom, because the repository request uses it.
 */
package com.torrotia.book.hotel.room

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelRepository
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.hotel.data.RoomRate
import java.util.Hashtable
import javax.inject.Inject

class SelectHotelRoomViewModel @Inject constructor(private val hotelsRepository: HotelRepository) : ViewModel() {
    /**
     * The backing LiveData is exposed through getters that return the same object, so observers
     * and posters share one stream.
     */
    private val hotelResultLiveData = MutableLiveData<Resource<Hotel>>()
    private val searchCriteriaLiveData = MutableLiveData<HotelSearchCriteria>()

    var hotelResultIndex: String = ""

    val hotelResult: MutableLiveData<Resource<Hotel>>
        get() = hotelResultLiveData

    val searchCriteria: MutableLiveData<HotelSearchCriteria>
        get() = searchCriteriaLiveData

    fun loadSearchCriteria() {
        hotelsRepository.loadCriteria { result ->
            searchCriteria.postValue(result)
        }
    }

    /**
     * Posts loading first, then copies the selection result onto the hotel passed in, or posts
     * the error.
     */
    fun selectRoom(hotel: Hotel, item: RoomRate) {
        hotelResultLiveData.postValue(Resource.loading())

        hotelsRepository.selectRoom(hotelResultIndex, item) { result ->
            result.error?.let { return@selectRoom hotelResult.postValue(Resource.error(it)) }
            // Missing fields reset to empty values: null data clears the rules, index and both
            // price tables, yet success is still posted.
            hotel.rules = result.data?.rules ?: ArrayList()
            hotel.resultIndex = result.data?.resultIndex ?: ""
            hotel.currencyPrices = result.data?.currencyPrices ?: Hashtable()
            hotel.totalPrices = result.data?.totalPrices ?: Hashtable()

            hotelResult.postValue(Resource.success(hotel))
        }
    }
}
