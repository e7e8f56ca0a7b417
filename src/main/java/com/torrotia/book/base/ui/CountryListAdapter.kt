/*
 * Binds Country rows in a single row layout. The phone code is shown only when showName is true,
 * the name follows the current language, and the flag is loaded from a URL built from the country
 * code.
 */
package com.torrotia.book.base.ui

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.factory.Country
import com.torrotia.book.utils.setVisibleIf

class CountryListAdapter(private val showName: Boolean, private val imagesManager: ImageLoader) : BaseListAdapter<CountryViewHolder, Country>() {

    override fun createViewHolder(itemView: View, viewType: Int): CountryViewHolder {
        val holder = CountryViewHolder(itemView)
        // showName is fixed per adapter, so the code view's visibility is set once per holder
        // instead of on every bind.
        holder.codeView?.setVisibleIf(showName)
        return holder
    }

    override fun getLayoutRes(viewType: Int): Int = R.layout.country_row

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = items[position]
        // When showName is false the code text is left unset, since the view is hidden.
        if (showName) {
            holder.codeView?.text = country.phoneCode
        }
        // Uses countryNameAr when the language is Arabic, otherwise countryName.
        holder.nameView?.text = if (TranslationManager.isArabic()) country.countryNameAr else country.countryName
        holder.flagView?.let {
            imagesManager.load(it, SessionState.buildCountryFlagUrl(country.countryCode))
        }
    }
}
