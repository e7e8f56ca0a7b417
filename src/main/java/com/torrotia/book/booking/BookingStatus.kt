/*
 * Maps the server's booking status codes onto three display states, each of which carries a string
 * resource for its title.
 */
package com.torrotia.book.booking

import com.torrotia.book.R

enum class BookingStatus(val titleResource: Int, val serverValue: List<String>) {

    CONFIRMED(R.string.my_booking_confirmed, listOf("C")),
    PENDING(R.string.my_booking_pending, listOf("U", "X")),
    FAILED(R.string.my_booking_failed, listOf("F"));

    companion object {

        /**
         * Scans the statuses in declaration order and returns the first one whose codes contain
         * value, so "X" yields PENDING and any code not listed falls back to FAILED.
         */
        fun fromServerValue(value: String): BookingStatus {
            BookingStatus.values().forEach {
                if (it.serverValue.contains(value))
                    return it
            }

            return FAILED
        }

    }

}
