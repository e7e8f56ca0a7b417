/*
 * Product kinds a PnrResponse source can name; FLIGHTS is its default.
 */
package com.torrotia.book.flights.model

enum class ProductType {
    FLIGHTS, HOTELS, CARS
}
