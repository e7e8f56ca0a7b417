/*
 * Returns a title through the given TranslationManager; Serializable so instances can be put in a
 * Bundle.
 */
package com.torrotia.book.base.ui

import com.torrotia.book.base.common.TranslationManager
import java.io.Serializable

interface TitleProvider : Serializable {
    fun getTitle(tm: TranslationManager): CharSequence
}
