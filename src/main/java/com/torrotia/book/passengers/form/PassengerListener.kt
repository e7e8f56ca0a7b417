/*
 * Callbacks for when a passenger is picked or the pick is cancelled.
 */
package com.torrotia.book.passengers.form

import com.torrotia.book.passengers.data.Passenger

interface PassengerListener {
    fun onPassengerPicked(passenger: Passenger)

    fun onCancel()
}
