/*
 * Holds the car details screen's state as LiveData: the car, the details load result, the pickup
 * search params, quotes and equipment results. The activity seeds it with updateCarDetails and
 * then loadDetails. The details answer copies the car index into the search params, and
 * loadEquipment later sends those params to the repository. Repository callbacks publish through
 * postValue, which may be called from any thread.
 */
package com.torrotia.book.cars.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.auth2.UserRepository
import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarPickupFlight
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.data.CarsRepository
import java.util.Calendar
import javax.inject.Inject

class CarDetailsViewModel @Inject constructor(
    private val carsRepo: CarsRepository,
    private val userRepo: UserRepository
) : ViewModel() {
    val carDetailsData = MutableLiveData<CarDetails>()
    val quotesData = MutableLiveData<CarSearchCriteria>()
    val searchParamsData = MutableLiveData<CarPickupFlight>()
    val detailsResultData = MutableLiveData<Resource<CarDetails>>()
    val equipmentResultData = MutableLiveData<Resource<out BaseResponse>>()

    fun updateCarDetails(carDetails: CarDetails) {
        carDetailsData.postValue(carDetails)
        // Every new car starts with fresh, empty search params, set at once so that the details
        // answer (loadDetails) finds them to store the car index in.
        searchParamsData.value = CarPickupFlight()
    }

    fun loadDetails(resultIndex: String) {
        detailsResultData.postValue(Resource.loading())
        carsRepo.loadCarDetails(resultIndex) { result ->

            result.data?.let {
                // This changes the stored params object in place, so observers of searchParamsData
                // are not notified.
                getCurrentSearchParams().carIndex = it.resultIndex
                carDetailsData.postValue(it)
            }
            detailsResultData.postValue(result)

        }
    }

    fun updatePickupDate(flightDate: Calendar) {
        searchParamsData.value?.flightDate = flightDate
        // Reassigning the same object makes LiveData notify observers, since changing flightDate
        // alone does not, and when no params exist nothing changes.
        searchParamsData.value = searchParamsData.value
    }

    fun loadQuotes() {
        carsRepo.loadCriteria { quotes ->
            quotesData.postValue(quotes)

        }
    }

    /**
     * The fallback is a new object that is never stored, so writes to it are not kept.
     */
    fun getCurrentSearchParams(): CarPickupFlight =
        searchParamsData.value ?: CarPickupFlight()

    fun getCurrentCarDetails(): CarDetails =
        carDetailsData.value ?: CarDetails()

    fun requiresLogin(): Boolean =
        !userRepo.isLoggedIn() && !SessionState.isLoggedIn

    fun setLoginPromptShown() {
        SessionState.setLoggedIn(true)
    }

    fun loadEquipment() {
        // This is set at once, so observers see loading before the repository answers.
        equipmentResultData.value = Resource.loading()
        carsRepo.loadAmenities(getCurrentSearchParams()) {
            equipmentResultData.postValue(it)
        }
    }
}
