package com.torrotia.book.hotel.guests

interface AddChildListener {
    /**
     * GuestsDialogFragment handles this by inserting a new room before the last row.
     */
    fun onAddChild(position: Int)
}
