/*
 * A host implements this callback to receive the chosen airport and the nearby flag.
 */
package com.torrotia.book.airport

import com.torrotia.book.common.factory.Airport

interface AirportSelectionListener {
    fun onAirportSelected(airport: Airport, isNearby: Boolean)
}
