/*
 * Callback for editing one child's age, found by room index and child index.
 */
package com.torrotia.book.hotel.guests

interface ChildAgeListener {
    fun onChildAgeChanged(roomPosition: Int, childPosition: Int)
}
