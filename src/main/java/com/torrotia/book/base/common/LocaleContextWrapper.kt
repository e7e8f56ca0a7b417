/*
 * Produces a context whose resources resolve in a requested language. wrap copies the base
 * configuration instead of editing it, applies the locale and its layout direction, and wraps the
 * derived context. A blank code leaves the base context unchanged.
 */
package com.torrotia.book.base.common

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

class LocaleContextWrapper private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        private val ENGLISH = Locale("en")
        private val ARABIC = Locale("ar")

        fun wrap(baseContext: Context, language: String): ContextWrapper {
            var context = baseContext

            val res = context.resources
            val configuration = res.configuration
            val newConfiguration = Configuration(configuration)

            // Blank input skips every change, including the process-wide default locale.
            if (language.isNotBlank()) {
                val locale = when (language) {
                    "en" -> ENGLISH
                    "ar" -> ARABIC
                    else -> Locale(language)
                }
                Locale.setDefault(locale)
                newConfiguration.setLocale(locale)
                // Direction follows the locale, so "ar" gives right-to-left layout.
                newConfiguration.setLayoutDirection(locale)
                context = context.createConfigurationContext(newConfiguration)
            }
            return LocaleContextWrapper(context)
        }
    }

}
