/*
 * Holds one guest occupancy entry as Gson maps it: adult and child counts, children's ages and a
 * remove-button flag, defaulting to one adult, shown as list row view type 2.
 */
package com.torrotia.book.hotel.data

import com.google.gson.annotations.SerializedName

class GuestOccupancy : ListRow {
    @SerializedName("childrenCount")
    var childrenCount : Int = 0

    @SerializedName("adultsCount")
    var adultsCount : Int = 1

    @SerializedName("childrenAges")
    var childrenAges: ArrayList<Int> = ArrayList()

    @SerializedName("showRemoveButton")
    var showRemoveButton: Boolean = true

    override val viewType: Int
        get() = 2
}
