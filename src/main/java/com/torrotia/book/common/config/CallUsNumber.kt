/*
 * Gson model for one call-us phone entry, compared and hashed by all four of its fields.
 */
package com.torrotia.book.common.config

import com.google.gson.annotations.SerializedName

/**
 * active and order default to false and 0 when absent. order is private.
 */
class CallUsNumber {

    @SerializedName("is_active")
    var active: Boolean = false

    /**
     * Although private, order still takes part in equals, so two entries that differ only in order
     * are unequal.
     */
    @SerializedName("order")
    private var order: Int = 0

    @SerializedName("name_res_key")
    var nameResKey: String? = null

    @SerializedName("number")
    var number: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallUsNumber) return false

        if (active != other.active) return false
        if (order != other.order) return false
        if (nameResKey != other.nameResKey) return false
        if (number != other.number) return false

        return true
    }

    override fun hashCode(): Int {
        // The boolean seeds the hash with 1 or 0, and order is added as its raw value. For
        // example, active true, order 2 and both strings null gives (1 * 31 + 2) * 31 * 31 =
        // 31713.
        var result = if (active) 1 else 0
        result = 31 * result + order
        result = 31 * result + (nameResKey?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CallUsNumber(isActive=$active, order=$order, nameResKey=$nameResKey, number=$number)"
    }
}
