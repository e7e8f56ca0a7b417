/*
 * Declares the room row callbacks, each taking the adapter position of the row tapped.
 */
package com.torrotia.book.hotel.guests

interface RoomActionListener {
    fun onRemoveRoom(position: Int)
    fun onAdultsPlus(position: Int)
    fun onAdultsMinus(position: Int)
    fun onChildrenPlus(position: Int)
    fun onChildrenMinus(position: Int)
}
