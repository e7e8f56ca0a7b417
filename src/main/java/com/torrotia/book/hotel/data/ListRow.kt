/*
 * A Serializable row that reports an integer view type; GuestOccupancy reports 2.
 */
package com.torrotia.book.hotel.data

import java.io.Serializable

interface ListRow: Serializable{
    val viewType: Int

    companion object
}
