package com.torrotia.book.base.common

import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.StringRes
import com.torrotia.book.R
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages localized strings with:
 *  1. Supplied translations (take priority)
 *  2. Local Android resource strings (fallback)
 *  3. Language persistence via SharedPreferences
 */
@Singleton
class TranslationManager @Inject constructor(
    private var context: Context,
    private val alsCacheManager: ApiClient
) {
    /** Translation dictionary: Language → { key: value } */
    private var translations: Map<Language, Map<String, String>> = emptyMap()

    /**
     * Runs setLanguage at construction, so the language is stored and the context re-wrapped
     * before any lookup.
     */
    init {
        loadSavedLanguage()
    }

    /** Load the saved language code (or the system language) and apply it. */
    fun loadSavedLanguage() {
        val code = readSavedLanguageCode()
        val language = Language.fromCode(code)
        setLanguage(language)
    }

    /** Set the translations (keyed by Language enum). */
    fun setTranslations(newTranslationMap: Map<Language, Map<String, String>>) {
        translations = newTranslationMap
    }

    fun setLanguage(newLang: Language) {
        // currentLanguage lives in the companion, so this also changes what the static getLanguage
        // and isArabic return.
        currentLanguage = newLang
        alsCacheManager.putString("CURRENT_LANG", newLang.code)
        // Re-wrap context so resources resolve in the new language
        context = LocaleContextWrapper.wrap(context, newLang.code)
    }

    /** Read saved language code, fall back to system language. */
    private fun readSavedLanguageCode(): String {
        // A missing or blank saved code falls through to the system locale.
        val saved = PreferenceManager.getDefaultSharedPreferences(alsCacheManager.context)
            .getString("CURRENT_LANG", "") ?: ""
        if (saved.isNotBlank()) return saved
        // Detect from system locale
        return try {
            // Configuration.locales exists from API 24 (N). Older versions read the deprecated
            // single locale field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0].language
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale.language
            }
        } catch (e: Throwable) {
            // Any failure while reading the system locale falls back to English.
            e.printStackTrace()
            "en"
        }
    }

    // ── String Lookups ──

    /**
     * Look up a string by resource ID. The translation stored under the resource's
     * entry name takes priority; otherwise the local resource string is returned.
     *
     * @param id  A string resource ID
     * @return The translated string for the current language
     */
    fun getString(@StringRes id: Int): String {
        // Both the entry-name lookup and the fallback use this one snapshot of the wrapped
        // context.
        val context = context
        val key = context.resources.getResourceEntryName(id)
        // The key is the resource entry name, e.g. R.string.err_msg_general gives
        // "err_msg_general".
        val translated = getTranslationMap()?.get(key)
        return translated ?: context.getString(id)
    }

    /**
     * Format an integer resource ID with arguments.
     * Uses String.format(Locale.ENGLISH, ...).
     */
    fun getFormattedString(@StringRes id: Int, vararg args: Any): String {
        val formatString = getString(id)
        // Formatting is pinned to English, so digits do not follow the current language's locale.
        return String.format(Locale.ENGLISH, formatString, *args)
    }

    /**
     * Look up a translation by string key, falling back to a string resource of that name
     * and then to the key itself.
     *
     * @param asBook  true to look the key up in the English translations
     */
    fun getTranslation(key: String?, asBook: Boolean = false): String {
        try {
            // A null or empty key yields "".
            key ?: return ""
            if (key.isEmpty()) return ""
            val translation = getTranslationMap(asBook)?.get(key)
            if (translation != null) return translation
            // Fallback: resource name lookup
            val resId = context.resources.getIdentifier(key, "string", context.packageName)
            // getIdentifier returns 0 when no string resource has this name.
            if (resId != 0) return context.getString(resId)
        } catch (e: Throwable) {
        }
        // Any exception is swallowed. When nothing matches, the key itself is returned.
        return key ?: ""
    }

    /** Error message for a code, or the general error message if none is defined. */
    fun getErrorMessage(errorCode: String): String {
        val key = "err_msg_$errorCode"
        val translated = getTranslation(key)
        // getTranslation returns the key unchanged when nothing is defined, so equality means
        // "missing". Code "404" looks up "err_msg_404", and {code} is replaced in either message.
        return (if (translated != key) translated
               else getString(R.string.err_msg_general)).replace("{code}", errorCode)
    }

    /** Error title for a code, or null if none is defined. */
    fun getErrorTitle(errorCode: String): String? {
        val key = "err_title_$errorCode"
        val translated = getTranslation(key)
        return if (translated != key) translated else null
    }

    /**
     * Quantity is passed twice: once to pick the plural form, once as the format argument.
     */
    fun getQuantityString(id: Int, quantity: Int): String =
        context.resources.getQuantityString(id, quantity, quantity)

    // ── Internals ──

    private fun getTranslationMap(asBook: Boolean = false): Map<String, String>? {
        // asBook always uses the English map. Null means that language has no map, and callers
        // fall back.
        val language = if (asBook) Language.EN else currentLanguage
        return translations[language]
    }

    companion object {
        private var currentLanguage: Language = Language.EN

        private var currentLocale: Locale = Locale(currentLanguage.code)

        fun getLanguage(): Language = currentLanguage

        /** Locale of the current language with the "EG" region. */
        fun getRegionLocale(): Locale = Locale(getLanguage().code, "EG")

        fun isArabic(): Boolean = getLanguage() == Language.AR
    }
}
