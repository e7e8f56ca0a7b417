/*
 * Maps login types to their integer API codes; fromApiValue turns an unknown code such as 2 into
 * NORMAL.
 */
package com.torrotia.book.auth2

enum class LoginType(val apiValue: Int) {
    NORMAL(0), FACEBOOK(1), GOOGLE_PLUS(3);

    companion object {
        fun fromApiValue(apiValue: Int) =
            values().find { it.apiValue == apiValue } ?: NORMAL
    }
}
