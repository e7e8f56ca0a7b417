/*
 * Each constant names one field and one kind of failure. Date of birth and expiry date have both
 * an EMPTY_ and an INVALID_ constant, so either can be reported for them.
 */
package com.torrotia.book.flights.pax

/**
 * A passenger form field that failed validation (empty or out of range); PassengerViewModel
 * reports them and PassengerFormFragment marks the matching fields.
 */
enum class PassengerFormError {
    EMPTY_FIRST_NAME,
    EMPTY_LAST_NAME,
    EMPTY_GENDER,
    EMPTY_DATE_OF_BIRTH,
    INVALID_DATE_OF_BIRTH,
    EMPTY_EMAIL,
    EMPTY_MOBILE,
    EMPTY_NATIONALITY,
    EMPTY_ID_TYPE,
    EMPTY_ID_NUMBER,
    EMPTY_ISSUING_COUNTRY,
    EMPTY_EXPIRY_DATE,
    INVALID_EXPIRY_DATE,
    EMPTY_GOING_BAGGAGES,
    EMPTY_RETURN_BAGGAGES
}
