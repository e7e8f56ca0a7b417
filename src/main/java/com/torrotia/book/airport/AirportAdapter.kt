/*
 * Binds each Airport in the inherited items list to an airport_row view. The code and name go into
 * their own views, and the city and country are joined by a translated comma-separated format.
 */
package com.torrotia.book.airport

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.common.factory.Airport

class AirportAdapter(private val languageManager: TranslationManager) : BaseListAdapter<AirportViewHolder, Airport>() {

    override fun createViewHolder(view: View, viewType: Int) = AirportViewHolder(view)

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        val item = items[position]
        // Each holder view is nullable, so a row without that ID just skips the assignment.
        holder.codeView?.text = item.code
        holder.cityView?.text = languageManager.getFormattedString(
                R.string.general_comma_separated,
                item.cityName, item.countryName)
        holder.nameView?.text = item.name
    }

    override fun getLayoutRes(viewType: Int) = R.layout.airport_row
}
