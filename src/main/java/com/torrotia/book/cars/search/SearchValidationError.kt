/*
 * Reasons a car search can fail validation: driver age and locations.
 */
package com.torrotia.book.cars.search

enum class SearchValidationError {
	DRIVER_AGE_EMPTY,
	DRIVER_AGE_INVALID,
	PICK_UP_LOCATION_MISSING,
	DROP_OFF_LOCATION_MISSING
}
