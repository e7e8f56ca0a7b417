/*
 * Builds car requests to the server. Each method takes a request of one RequestType from the
 * RequestFactory singleton and adds its parameters. It then passes the request to requestAs with
 * the response class to parse and the caller's callback. Search, amenity and driver calls send a
 * JSON string under "criteria".
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.BaseResponse
import com.torrotia.book.base.BookingResponse
import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import com.torrotia.book.passengers.data.Passenger
import javax.inject.Inject

class CarsClient @Inject constructor() : BaseApiClient() {

    companion object {
        /**
         * This parameter key is shared by the three requests that refer to one car from the
         * results: details, amenities and driver submission.
         */
        const val CAR_INDEX = "carIndex"
    }

    fun searchCars(criteria: CarSearchCriteria, onCompleted: (Resource<CarSearchResult>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_SEARCH)
        request.addParam("criteria", criteria.toJson())
        requestAs(CarSearchResult::class.java, request, onCompleted)
    }

    /**
     * Details come back in the same CarSearchResult shape as a search; CarsRepository takes the
     * first car from its list.
     */
    fun loadCarDetails(resultIndex: String, onCompleted: (Resource<CarSearchResult>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_DETAILS)
        request.addParam(CAR_INDEX, resultIndex)
        requestAs(CarSearchResult::class.java, request, onCompleted)
    }

    fun loadAmenities(carExtra: CarPickupFlight, onCompleted: (Resource<out BaseResponse>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_AMENITY)
        request.addParam("criteria", carExtra.toJson())
        request.addParam(CAR_INDEX, carExtra.carIndex)
        // The amenity response is parsed as a plain BaseResponse rather than a car-specific type.
        requestAs(BaseResponse::class.java, request, onCompleted)
    }

    /**
     * The currency code is sent with the driver JSON and car index, and the reply is parsed as a
     * BookingResponse.
     */
    fun submitDriverDetails(passenger: Passenger, driverAge: Int, carIndex: String, currencyCode: String, onCompleted: (Resource<BookingResponse>) -> Unit) {
        val request = RequestFactory.instance.createRequest(RequestType.CAR_DIVER_SUBMIT)
        // driverAge is passed through to Passenger.toDriverJson.
        request.addParam("criteria", passenger.toDriverJson(driverAge))
        request.addParam(CAR_INDEX, carIndex)
        request.addParam("currency", currencyCode)
        requestAs(BookingResponse::class.java, request, onCompleted)
    }
}
