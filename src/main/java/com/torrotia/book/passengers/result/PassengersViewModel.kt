/*
 * Holds the passenger list and a saving flag shared by the activity and the list fragment. Work
 * goes to PassengerRepository, and results are posted with postValue so repository callbacks on
 * any thread can update the LiveData.
 */
package com.torrotia.book.passengers.result

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerRepository
import javax.inject.Inject

class PassengersViewModel @Inject constructor(private val repository: PassengerRepository) : ViewModel() {

    val passengersLiveData = MutableLiveData<Resource<List<Passenger>>>()
    val savingLiveData = MutableLiveData<Boolean>()

    fun loadPassengers() {
        // Loading is posted before the request. If the repository answers before the main thread
        // runs, postValue keeps only the last value, so observers may see only the success.
        passengersLiveData.postValue(Resource.loading())
        repository.loadPassengers {
            passengersLiveData.postValue(Resource.success(it))
        }
    }

    fun savePassenger(passenger: Passenger, replacedKey: String? = null) {
        savingLiveData.postValue(true)
        // The single passenger is wrapped in a list, and replacedKey is passed by name. The flag
        // goes true here and false when the repository calls back.
        repository.savePassengers(listOf(passenger), replacedKey = replacedKey) {
            savingLiveData.postValue(false)
        }
    }
}
