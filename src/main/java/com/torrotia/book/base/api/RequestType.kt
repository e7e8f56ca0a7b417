package com.torrotia.book.base.api

import com.torrotia.core.error.RequestId

/**
 * The backend requests. Each name is a key of some endpoint's api_resources in the remote config,
 * whose value is the request's path under that endpoint's base_url (see RequestFactory).
 * A type is also the id of its request in flight, so a new lookup can cancel the last one.
 */
enum class RequestType : RequestId {
    LOGIN, REGISTER, FORGET_PASSWORD,
    GET_BOOKING, GET_MY_BOOKING,
    AIRPORT_LOOKUP, CITY_LOOKUP,
    FLIGHT_SEARCH, FLIGHT_DETAILS, FLIGHT_BOOKING,
    HOTEL_SEARCH, HOTEL_DETAILS, HOTEL_ROOM_SELECT, HOTEL_SUBMIT_PAX,
    CAR_PICKUP_COUNTRY, CAR_PICKUP_CITY, CAR_PICKUP_LOCATION,
    CAR_DROP_OFF_COUNTRY, CAR_DROP_OFF_CITY, CAR_DROP_OFF_LOCATION,
    CAR_SEARCH, CAR_DETAILS, CAR_AMENITY, CAR_DIVER_SUBMIT
}
