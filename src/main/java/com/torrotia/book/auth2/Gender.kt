/*
 * Maps each passenger gender to a display string resource and a one-letter server code.
 */
package com.torrotia.book.auth2

import com.torrotia.book.R
import java.io.Serializable

enum class Gender(val titleResID: Int, val codeForServer: String) : Serializable {

    MALE(R.string.pax_gender_male, "M"),
    FEMALE(R.string.pax_gender_female, "F");

    companion object {
        /**
         * The input is upper-cased first, so "f" gives FEMALE, and any other code gives null.
         */
        fun fromCode(genderValue: String): Gender? =
            values().find { it.codeForServer == genderValue.toUpperCase() }
    }
}
