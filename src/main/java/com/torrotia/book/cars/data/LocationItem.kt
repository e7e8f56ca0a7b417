/*
 * A named location whose equality and hash use only key, so items with the same key match in sets
 * and maps regardless of name, code or type.
 */
package com.torrotia.book.cars.data

class LocationItem {

    var name: String = ""
    var code: String = ""
    var key: String = ""
    var type: Int = 1

    fun hasCountryCode() = code.isNotEmpty()

    override fun equals(other: Any?): Boolean {
        return if (other is LocationItem) {
            other.key == this.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object {
    }
}
