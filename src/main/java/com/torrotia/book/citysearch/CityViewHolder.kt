/*
 * Fills one city row with the city and country names, localized by whether
 * TranslationManager.isArabic() is true, and looks up both text views again on every bind.
 */
package com.torrotia.book.citysearch

import android.view.View
import com.torrotia.book.R.id as ViewIds
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.location.CityCountryNames

class CityViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

    fun bind(city: CityCountryNames) {
        itemView.findViewById<android.widget.TextView>(ViewIds.tvCityName).text =
                (city.getLocalizedCityName(TranslationManager.isArabic()))

        itemView.findViewById<android.widget.TextView>(ViewIds.tvCountryName).text =
                (city.getLocalizedCountryName(TranslationManager.isArabic()))
    }

}
