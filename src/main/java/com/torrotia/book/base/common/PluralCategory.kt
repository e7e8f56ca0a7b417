package com.torrotia.book.base.common

/** Plural categories used by [PluralResolver]. */
enum class PluralCategory {
    /**
     * There are no ZERO or OTHER categories. Zero and values above ten map to MANY.
     */
    ONE,
    TWO,
    FEW,
    MANY
}
