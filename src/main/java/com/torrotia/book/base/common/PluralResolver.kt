package com.torrotia.book.base.common

class PluralResolver {
    /**
     * Map of [PluralCategory] → string-resource id. The owner fills this
     * before calling [getCountForQuantity].
     */
    val categoryCounts: MutableMap<PluralCategory, Int> = mutableMapOf()

    /**
     * Returns the resource id for the given quantity, or `0` if no suitable
     * entry is defined:
     *   - `1` → ONE
     *   - `2` → TWO
     *   - `3..10` → FEW
     *   - otherwise → MANY
     * A missing category falls back to MANY, then ONE.
     */
    fun getCountForQuantity(quantity: Int): Int {
        // Examples: 0 gives MANY, 7 gives FEW, 11 gives MANY. Negative numbers also give MANY.
        val category = when {
            quantity == 1 -> PluralCategory.ONE
            quantity == 2 -> PluralCategory.TWO
            quantity in 3..10 -> PluralCategory.FEW
            else -> PluralCategory.MANY
        }
        // A missing category falls back to MANY, then ONE. A result of 0 means no resource id is
        // available.
        return categoryCounts[category]
            ?: categoryCounts[PluralCategory.MANY]
            ?: categoryCounts[PluralCategory.ONE]
            ?: 0
    }
}
