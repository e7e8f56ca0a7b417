/*
 * A ListRow that carries no data, only the fixed view type it reports.
 */
package com.torrotia.book.hotel.data

class AddRoomRow : ListRow {
    /**
     * Every instance reports the same fixed view type, 1.
     */
    override val viewType: Int get() {
        return 1
    }
}
