/*
 * Callback that reports a request to add a room at a list position.
 */
package com.torrotia.book.hotel.guests

interface AddRoomListener {
    /**
     * GuestsDialogFragment handles this by inserting a new room before the last row.
     */
    fun onAddRoom(position: Int)
}
