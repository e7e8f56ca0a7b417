/*
 * Builds the server requests for hotel search, hotel details, room selection and passenger
 * submission, and hands each one to the inherited request helper. Each method gets a fresh request
 * from the RequestFactory singleton for its RequestType, adds its parameters, then calls request
 * with the class the reply is parsed into and the caller's callback. The first three parse into
 * HotelListResponse and the last into BookingResponse. Callbacks are passed straight through, so
 * BaseApiClient decides when and where they run.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.base.BookingResponse
import com.torrotia.book.base.api.BaseApiClient
import com.torrotia.book.base.api.FlightJsonMapper
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.RequestType
import com.torrotia.book.base.api.Resource
import com.torrotia.book.passengers.data.Passenger
import javax.inject.Inject
import org.json.JSONObject

class HotelApiClient @Inject constructor() : BaseApiClient() {

    fun searchHotels(
        criteria: HotelSearchCriteria,
        onCompleted: (Resource<HotelListResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.HOTEL_SEARCH).apply {
            // The whole search form goes as one JSON string built by toSearchJson, under a single
            // "criteria" parameter.
            addParam("criteria", criteria.toSearchJson())
        }
        request(
            tClass = HotelListResponse::class.java,
            asrRequest = request,
            onCompleted = onCompleted
        )
    }

    fun getHotelDetails(
        resultIndex: String,
        onCompleted: (Resource<HotelListResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.HOTEL_DETAILS).apply {
            // Details are keyed only by the result index, sent as a plain parameter rather than
            // wrapped in a criteria JSON.
            addParam("hotelIndex", resultIndex)
        }
        request(
            tClass = HotelListResponse::class.java,
            asrRequest = request,
            onCompleted = onCompleted
        )
    }

    fun selectRoom(
        hotelResultIndex: String,
        item: RoomRate,
        onCompleted: (Resource<HotelListResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.HOTEL_ROOM_SELECT).apply {
            // The criteria JSON pairs the hotel's result index with the chosen room's own index.
            addParam("criteria", JSONObject().apply {
                put("resultIndex", hotelResultIndex)
                put("selectRoomIndex", item.index)
            }.toString())
        }
        request(
            tClass = HotelListResponse::class.java,
            asrRequest = request,
            onCompleted = onCompleted
        )
    }

    fun submitPassengers(
        hotelResultIndex: String,
        roomIndex: Int,
        passenger: Passenger,
        currencyCode: String,
        onCompleted: (Resource<BookingResponse>) -> Unit
    ) {
        val request = RequestFactory.instance.createRequest(RequestType.HOTEL_SUBMIT_PAX).apply {
            // FlightJsonMapper builds the passenger payload for the given hotel and room number.
            addParam(
                "criteria",
                FlightJsonMapper.buildHotelRequest(
                    hotelIndex = hotelResultIndex,
                    roomNumber = roomIndex,
                    passenger = passenger
                )
            )
            // Currency is sent as its own parameter, outside the criteria JSON.
            addParam("currency", currencyCode)
        }
        request(
            tClass = BookingResponse::class.java,
            asrRequest = request,
            onCompleted = onCompleted
        )
    }
}
