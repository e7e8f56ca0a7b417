/*
 * Holds the booking state behind the hotel passenger screen: the hotel and room index set by the
 * activity, the saved passenger, and two LiveData streams. Search criteria are loaded once, when
 * the view model is built. submitBooking sends the stored passenger to the repository and turns
 * the BookingResponse callback into a PnrResponse for the payment step. savePassenger must run
 * before submitBooking; otherwise submitBooking returns without posting anything.
 */
package com.torrotia.book.hotel.passenger

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.BookingResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.hotel.data.Hotel
import com.torrotia.book.hotel.data.HotelRepository
import com.torrotia.book.hotel.data.HotelSearchCriteria
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerRepository
import javax.inject.Inject

class HotelPassengerViewModel @Inject constructor(
    private val hotelsRepo: HotelRepository,
    private val passengerRepo: PassengerRepository
) : ViewModel() {

    private var passenger: Passenger? = null
    var hotel: Hotel? = null
    var roomIndex: Int = 0

    val searchCriteria = MutableLiveData<HotelSearchCriteria>()
    val bookingResult = MutableLiveData<Resource<PnrResponse>>()

    /**
     * postValue is used so the repository callback may come from any thread.
     */
    init {
        hotelsRepo.loadCriteria {
            searchCriteria.postValue(it)
        }
    }

    fun savePassenger(passenger: Passenger) {
        this.passenger = passenger
        // Stored both in memory for submitBooking and in the repository as a one-element list.
        passengerRepo.savePassengers(listOf(passenger))
    }

    fun submitBooking() {
        val passenger = passenger ?: return
        val currencyCode = SessionState.currencyCode
        // Loading is posted before the repository call, so the activity shows its dialog while the
        // request runs.
        this.bookingResult.postValue(Resource.loading())

        // A result with an error posts only the error. A result with neither leaves
        // bookingResult at loading.
        fun onBooked(result: Resource<BookingResponse>) {
            result.data?.takeIf { result.error == null }?.let {
                val pnrResponse = PnrResponse().apply {
                    cartID = it.cartId
                    paymentURL = it.paymentUrl
                    email = passenger.email
                    // The payment step gets the full mobile number built by getFullNumber, not the
                    // raw field.
                    mobile = passenger.mobNumber.getFullNumber()
                    source = ProductType.HOTELS
                    sourceModel = hotel
                }
                bookingResult.postValue(Resource.success(pnrResponse))
            }

            result.error?.let {
                bookingResult.postValue(Resource.error(it))
            }
        }

        // An empty result index is sent when no hotel is set. The local onBooked is passed by
        // reference as the completion callback.
        hotelsRepo.submitPassengers(hotel?.resultIndex ?: "", roomIndex, passenger, currencyCode, ::onBooked)
    }
}
