/*
 * Chooses whether the selector picks one date or a range.
 */
package com.torrotia.book.date

import java.io.Serializable

enum class SelectorMode : Serializable {
    SINGLE, RANGE
}
