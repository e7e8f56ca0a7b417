package com.torrotia.book.hotel.data

class ConstantValueProvider : ListRow {
    /**
     * Every instance reports the same fixed view type, 1.
     */
    override fun getViewType(): Int {
        return 1
    }
}
