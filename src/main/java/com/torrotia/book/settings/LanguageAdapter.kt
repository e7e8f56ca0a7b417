package com.torrotia.book.settings

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.Language
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter

/**
 * The checked state compares each row with TranslationManager.getLanguage() at bind time. A
 * change shows only after the row is rebound.
 */
class LanguageAdapter(private val languageManager: TranslationManager) : BaseListAdapter<LanguageViewHolder, Language>() {

    override fun getLayoutRes(viewType: Int): Int = R.layout.settings_radio_row

    override fun createViewHolder(itemView: View, viewType: Int): LanguageViewHolder = LanguageViewHolder(itemView)

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = items[position]
        val view = holder.view
        view.text = languageManager.getString(language.titleResKey)
        view.isChecked = language == TranslationManager.getLanguage()
    }
}
