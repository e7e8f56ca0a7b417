/*
 * Callback through which the results screen passes filter taps to its host.
 */
package com.torrotia.book.cars.results

interface CarResultsHost {
    fun onFilterClicked()
}
