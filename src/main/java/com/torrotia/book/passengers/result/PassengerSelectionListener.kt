/*
 * Callbacks from the passenger list: a row was tapped, or add was tapped.
 */
package com.torrotia.book.passengers.result

import com.torrotia.book.passengers.data.Passenger

interface PassengerSelectionListener {

    fun onPassengerSelected(passenger: Passenger)

    fun onAddClicked()
}
