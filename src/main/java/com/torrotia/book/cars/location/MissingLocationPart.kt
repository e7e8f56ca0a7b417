/*
 * Names which part of a car location is still missing.
 */
package com.torrotia.book.cars.location

enum class MissingLocationPart {
    MISSING_COUNTRY, MISSING_CITY, MISSING_LOCATION
}
