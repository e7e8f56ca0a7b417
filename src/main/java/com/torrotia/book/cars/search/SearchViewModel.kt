/*
 * Holds the car search criteria in LiveData, filled once from the repository when the model is
 * built and saved back only by submitSearch. Rental dates are changed inside the loaded criteria
 * and observers are then told again; validateDriverAge checks age and locations and also stores an
 * accepted age.
 */
package com.torrotia.book.cars.search

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.data.CarsRepository
import com.torrotia.book.utils.dayOfMonth
import com.torrotia.book.utils.month
import com.torrotia.book.utils.year
import java.util.Calendar
import javax.inject.Inject

class SearchViewModel @Inject constructor(private val carsRepo: CarsRepository) : ViewModel() {

    val searchParams = MutableLiveData<CarSearchCriteria>()

    init {
        // postValue lets the repository call back from any thread; until the value arrives it is
        // null and getCurrentParams returns a new default criteria.
        carsRepo.loadCriteria { searchParams.postValue(it) }
    }

    /**
     * Copies only year, month and day and keeps each time of day: a pickup at 10:00 on the 1st
     * with fromDate on the 5th becomes the 5th at 10:00.
     */
    fun setRentalDates(fromDate: Calendar, toDate: Calendar) {
        searchParams.value?.apply {
            pickupDatetime.set(Calendar.YEAR, fromDate.year())
            pickupDatetime.set(Calendar.MONTH, fromDate.month())
            pickupDatetime.set(Calendar.DAY_OF_MONTH, fromDate.dayOfMonth())
            dropOffDatetime.set(Calendar.YEAR, toDate.year())
            dropOffDatetime.set(Calendar.MONTH, toDate.month())
            dropOffDatetime.set(Calendar.DAY_OF_MONTH, toDate.dayOfMonth())
            adjustDates()
        }
        // The fields above change inside the same object, so this reassignment is what makes
        // observers see the new dates.
        searchParams.value = searchParams.value
    }

    /**
     * Returns every failed check, and an empty list means valid. The age is checked only when
     * driverAgeNormal is false: "19" adds DRIVER_AGE_INVALID, and "25" writes 25 into the current
     * criteria.
     */
    fun validateDriverAge(driverAge: String): List<SearchValidationError> {
        val currentParams = getCurrentParams()
        val errors = arrayListOf<SearchValidationError>()
        if (!currentParams.driverAgeNormal) {
            if (TextUtils.isEmpty(driverAge))
                errors.add(SearchValidationError.DRIVER_AGE_EMPTY)

            // Empty input counts as 0, so it gets both DRIVER_AGE_EMPTY and DRIVER_AGE_INVALID.
            // Text that is not a whole number counts as 0 too. The age is stored only when it is 20
            // or more.
            if ((driverAge.toIntOrNull() ?: 0) < 20)
                errors.add(SearchValidationError.DRIVER_AGE_INVALID)
            else
                currentParams.driverAge =
                    (driverAge.toIntOrNull() ?: 0)
        }

        if (currentParams.pickupLocation == null)
            errors.add(SearchValidationError.PICK_UP_LOCATION_MISSING)

        if (!currentParams.returnToSameLocation) {
            if (currentParams.dropOffLocation == null)
                errors.add(SearchValidationError.DROP_OFF_LOCATION_MISSING)
        }

        return errors
    }

    fun getCurrentParams(): CarSearchCriteria = searchParams.value ?: CarSearchCriteria()

    fun submitSearch() {
        carsRepo.saveCriteria(getCurrentParams())
    }
}
