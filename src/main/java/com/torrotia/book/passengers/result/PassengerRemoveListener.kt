/*
 * Callback for a tap on a row's remove icon, given that row's position.
 */
package com.torrotia.book.passengers.result

interface PassengerRemoveListener {
    fun onRemoveClicked(position: Int)
}
