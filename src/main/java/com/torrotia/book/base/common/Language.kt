/*
 * Lists the supported languages, each with a code and a title string resource; fromCode matches
 * codes ignoring case, so "AR" gives AR and null gives EN.
 */
package com.torrotia.book.base.common

import com.torrotia.book.R

/**
 * The app's languages; the config's translations are keyed by these names.
 */
enum class Language(val code: String, val titleResKey: Int) {
    EN("en", R.string.language_english),
    AR("ar", R.string.language_arabic);

    companion object {
        /** Any code other than Arabic's gives English. */
        fun fromCode(code: String?): Language = values().firstOrNull { it.code.equals(code, ignoreCase = true) } ?: EN
    }
}
