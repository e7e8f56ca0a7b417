/*
 * Holds the car booking state for CarDriverActivity and turns a chosen passenger into a booking
 * request. setSearchData must run first, because it posts the car details and initialises
 * carExtras. loadCarData then posts the search criteria. submitBooking combines the criteria,
 * passenger and carExtras, and reports loading followed by success or error through
 * bookingResultLiveData.
 */
package com.torrotia.book.cars.driver

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.cars.data.CarDetails
import com.torrotia.book.cars.data.CarPickupFlight
import com.torrotia.book.cars.data.CarSearchCriteria
import com.torrotia.book.cars.data.CarsRepository
import com.torrotia.book.flights.model.PnrResponse
import com.torrotia.book.flights.model.ProductType
import com.torrotia.book.passengers.data.Passenger
import com.torrotia.book.passengers.data.PassengerRepository
import javax.inject.Inject

class CarDriverViewModel
    @Inject
    constructor(
        private val carRepository: CarsRepository,
        private val passengerRepository: PassengerRepository,
    ) : ViewModel() {
        private lateinit var carExtras: CarPickupFlight
        private var passenger: Passenger? = null

        val carDetailsLiveData = MutableLiveData<CarDetails>()
        val carDataLiveData = MutableLiveData<CarSearchCriteria>()
        val bookingResultLiveData = MutableLiveData<Resource<PnrResponse>>()

        // Never null: returns a default CarDetails until a value is delivered. Because
        // setSearchData uses postValue, the real details only appear once the posted value reaches
        // the main thread.
        val carDetails: CarDetails get() = carDetailsLiveData.value ?: CarDetails()

        fun setSearchData(
            carExtras: CarPickupFlight?,
            carDetails: CarDetails?,
        ) {
            carDetailsLiveData.postValue(carDetails ?: CarDetails())

            // Initialises the lateinit field; submitBooking reads it and would throw if this had
            // not run.
            this.carExtras = carExtras ?: CarPickupFlight()
        }

        fun loadCarData() {
            carRepository.loadCriteria {
                carDataLiveData.postValue(it)
            }
        }

        fun setPassenger(passenger: Passenger) {
            this.passenger = passenger
            // The passenger is saved as soon as it is picked, before and regardless of the booking
            // outcome.
            passengerRepository.savePassengers(listOf(passenger))
        }

        fun submitBooking() {
            // Both guards return silently and post nothing, so observers see neither a loading
            // state nor an error.
            val criteria = carDataLiveData.value ?: return
            val pickedPassenger = passenger ?: return

            val info = carExtras.carIndex
            val currencyCode = SessionState.currencyCode
            // -1 (no age sent) when the driver's age is normal; otherwise the age the search set.
            val driverAge = if (criteria.driverAgeNormal) -1 else criteria.driverAge

            bookingResultLiveData.postValue(Resource.loading())
            // postValue delivers to observers on the main thread, whichever thread runs this
            // callback.
            carRepository.submitDriverDetails(
                pickedPassenger,
                driverAge,
                info,
                currencyCode,
            ) { result ->
                result.data?.let {
                    // Cart id and payment URL come from the result; email, full phone number and
                    // car details are added for the payment screen.
                    bookingResultLiveData.postValue(
                        Resource.success(
                            PnrResponse().apply {
                                cartID = it.cartId
                                paymentURL = it.paymentUrl
                                email = pickedPassenger.email
                                mobile = pickedPassenger.mobNumber.getFullNumber()
                                source = ProductType.CARS
                                sourceModel = carDetailsLiveData.value
                            },
                        ),
                    )
                }
                // This check is independent of the data check, so a result holding neither leaves
                // loading as the last posted value.
                result.error?.let {
                    bookingResultLiveData.postValue(Resource.error(it))
                }
            }
        }
    }
