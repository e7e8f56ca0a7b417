/*
 * Binds each CurrencyData to a radio-button row. The title is resolved through the injected
 * TranslationManager, and the button is checked when the row's code matches the session currency.
 */
package com.torrotia.book.settings

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.common.config.CurrencyData

class CurrencyAdapter(private val languageManager: TranslationManager) : BaseListAdapter<CurrencyViewHolder, CurrencyData>() {

    override fun getLayoutRes(viewType: Int): Int = R.layout.settings_radio_row

    override fun createViewHolder(itemView: View, viewType: Int): CurrencyViewHolder = CurrencyViewHolder(itemView)

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        val currency = items[position]
        val view = holder.view
        view.text = currency.getTitle(languageManager)
        // SessionState is read when the row is bound, so a later change to currencyCode shows only
        // after the row is rebound.
        view.isChecked = currency.code == SessionState.currencyCode
    }
}
