/*
 * Maps each passenger category to a display string resource and a one-letter server code, and
 * finds a category from such a code.
 */
package com.torrotia.book.passengers.data

import com.torrotia.book.R

import java.io.Serializable

enum class PassengerType(val stringResID: Int, val codeForServer: String): Serializable {

    ADULT(R.string.pax_title_adult, "A"),
    CHILD(R.string.pax_title_child, "C"),
    INFANT(R.string.pax_title_infant, "I");

    companion object {
        /**
         * Scans all values in order; an unknown code, such as a lowercase "a", returns null
         * instead of throwing.
         */
        fun fromCode(type: String): PassengerType? {
            for (value in values()) {
                if (value.codeForServer == type) return value
            }
            return null
        }
    }
}
