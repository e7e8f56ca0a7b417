/*
 * The three outcomes of comparing a fetched flight price with the chosen one.
 */
package com.torrotia.book.flights.details

enum class PriceChange {
    PRICE_WENT_HIGH,
    PRICE_WENT_LOW,
    PRICE_SAME
}
