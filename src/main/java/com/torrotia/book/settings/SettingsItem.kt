/*
 * Describes one settings row. Equality and hashing cover all four properties, including the
 * mutable value.
 */
package com.torrotia.book.settings

class SettingsItem(val id: SettingId, val title: String, var value: String, val type: RowType) {
    override fun equals(other: Any?): Boolean {
        // Items that differ only in value are unequal. For example, PUSH_NOTIFICATIONS with "true"
        // is not equal to the same item with "false".
        return (this === other) || ((other is SettingsItem) && (id == other.id)
                && (title == other.title)
                && (value == other.value)
                && (type == other.type))
    }

    /**
     * Since value is a var, changing it changes the hash code.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingsItem(id=$id, title=$title, value=$value, type=$type)"
    }
}
