/*
 * Re-fetches a chosen flight by its result index and reports through LiveData whether its price in
 * the session currency rose, fell or stayed the same. checkPriceChange posts loading first, then
 * error or success from the repository callback. It stores the fetched flight in currentFlight
 * before posting success, so an observer reading it on success sees the new flight. Login checks
 * consult both the session state and the user repository.
 */
package com.torrotia.book.flights.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.flights.model.FlightDetails
import com.torrotia.book.flights.model.FlightsRepository
import javax.inject.Inject

class FlightDetailsViewModel @Inject constructor(
    private val flightsRepo: FlightsRepository,
    private val userRepo: UserRepository
) : ViewModel() {

    /**
     * Set only on a fetch with no error; it may hold null if the repository returns neither
     * details nor an error.
     */
    var currentFlight: FlightDetails? = null

    private val resultLiveData = MutableLiveData<Resource<PriceChange>>()
    val result: MutableLiveData<Resource<PriceChange>>
        get() = resultLiveData

    /**
     * A missing price counts as 0.0 on either side. For example, selected 100.0 and fetched 120.0
     * gives PRICE_WENT_HIGH, while a null fetched flight against 100.0 gives PRICE_WENT_LOW.
     */
    fun checkPriceChange(flight: FlightDetails) {
        // postValue lets the repository callback run on any thread; observers get values on the
        // main thread, and a fast loading-then-result pair may deliver only the latest.
        resultLiveData.postValue(Resource.loading())
        flightsRepo.fetchFlightDetails(flight.resultIndex) { flightDetails, error ->
            if (error != null) {
                resultLiveData.postValue(Resource.error<PriceChange>(error))
            } else {
                currentFlight = flightDetails
                val selectedTotalPrice =
                    flight.priceMap[SessionState.currencyCode] ?: 0.0
                val fetchedTotalPrice =
                    flightDetails?.priceMap?.get(SessionState.currencyCode) ?: 0.0
                if (fetchedTotalPrice > selectedTotalPrice) {
                    resultLiveData.postValue(Resource.success(PriceChange.PRICE_WENT_HIGH))
                } else if (fetchedTotalPrice < selectedTotalPrice) {
                    resultLiveData.postValue(Resource.success(PriceChange.PRICE_WENT_LOW))
                } else if (selectedTotalPrice == fetchedTotalPrice) {
                    resultLiveData.postValue(Resource.success(PriceChange.PRICE_SAME))
                }
            }
        }
    }

    /**
     * True only when neither the session flag nor the user repository reports a login.
     */
    fun requiresLogin() = !SessionState.isLoggedIn && !userRepo.isLoggedIn()

    fun setLoginPromptShown() {
        SessionState.setLoggedIn(true)
    }

}
