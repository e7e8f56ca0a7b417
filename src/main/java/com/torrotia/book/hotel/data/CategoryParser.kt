/*
 * Turns a hotel category string into a whole-number rating, choosing the reading rule by an
 * integer code; -1 means no number could be read. Codes 3000 and 7000 read any digits in the text,
 * while 6000 and every other code accept only all-digit text or text that mentions a star.
 */
package com.torrotia.book.hotel.data

class CategoryParser {
    /**
     * For example, "Category 4" gives 4 with code 7000, but -1 with code 6000, because it mentions
     * neither "star" nor "*".
     */
    fun parseCategory(code: Int, category: String): Int {
        return when (code) {
            3000 -> parseNumberFallback(category)
            6000 -> parseStars(category)
            7000 -> parseNumberFromCategory(category)
            else -> parseStarsAlt(category)
        }
    }

    /**
     * A digits-only string is taken as is. Other text is read only when it mentions "star" or "*",
     * so "4 Stars" gives 4, "3.5 Stars" gives 3 and "Deluxe" gives -1.
     */
    private fun parseStars(category: String): Int {
        if (Regex("[0-9]+").matches(category)) {
            return category.toInt()
        } else if (category.toLowerCase().contains("star") || category.toLowerCase().contains("*")) {
            val nonDigits = Regex("[^\\d.]")
            val str = nonDigits.replace(category, "")
            if (str.isNotEmpty()) {
                return str.toDouble().toInt()
            }
        }
        return -1
    }

    /**
     * Keeps only digits and dots, then truncates, so "4.5 Superior" gives 4; text with no digit
     * gives -1.
     */
    private fun parseNumberFromCategory(category: String): Int {
        val nonDigits = Regex("[^\\d.]")
        val str = nonDigits.replace(category, "")
        return if (str.isNotEmpty()) str.toDouble().toInt() else -1
    }

    private fun parseNumberFallback(category: String): Int {
        val nonDigits = Regex("[^\\d.]")
        val str = nonDigits.replace(category, "")
        return if (str.isNotEmpty()) str.toDouble().toInt() else -1
    }

    /**
     * Applies the same rules as parseStars.
     */
    private fun parseStarsAlt(category: String): Int {
        if (Regex("[0-9]+").matches(category)) {
            return category.toInt()
        } else if (category.toLowerCase().contains("star") || category.toLowerCase().contains("*")) {
            val nonDigits = Regex("[^\\d.]")
            val str = nonDigits.replace(category, "")
            if (str.isNotEmpty()) {
                return str.toDouble().toInt()
            }
        }
        return -1
    }
}
