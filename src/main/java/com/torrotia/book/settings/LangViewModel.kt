/*
 * Applies a language choice. The new language is stored through TranslationManager first, and only
 * then is the cache cleared through CacheRemovalFacade.
 */
package com.torrotia.book.settings

import androidx.lifecycle.ViewModel
import com.torrotia.book.base.common.CacheRemovalFacade
import com.torrotia.book.base.common.Language
import com.torrotia.book.base.common.TranslationManager
import javax.inject.Inject

class LangViewModel @Inject constructor(
    private val languageManager: TranslationManager,
    private val cacheRemovalFacade: CacheRemovalFacade): ViewModel() {

    fun setLanguage(newLang: Language) {
        languageManager.setLanguage(newLang)
        cacheRemovalFacade.clearCache()
    }
}
