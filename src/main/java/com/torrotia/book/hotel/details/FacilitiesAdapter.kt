/*
 * Renders hotel facilities as a list of labelled icons, greying out the ones not in
 * selectedValues. Each row holder gets the adapter's selectedValues set when it is created, and on
 * bind it sets the translated title, the top icon and the enabled state from whether the facility
 * is in that set.
 */
package com.torrotia.book.hotel.details

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.hotel.data.HotelFacility
import com.torrotia.book.utils.setTopDrawable
import java.util.EnumSet

class FacilitiesAdapter(private val languageManager: TranslationManager) : BaseListAdapter<FacilitiesAdapter.FacilityViewHolder, HotelFacility>() {

    /**
     * Must be assigned before the first row is created, since createViewHolder reads it. Holders
     * keep the set they were built with, so assigning a new set later leaves existing rows
     * checking the old one.
     */
    lateinit var selectedValues: EnumSet<HotelFacility>

    override fun getLayoutRes(viewType: Int) = R.layout.layout_hotel_facilities_row

    override fun createViewHolder(view: View, viewType: Int) =
        FacilityViewHolder(view, languageManager, selectedValues)

    override fun onBindViewHolder(holder: FacilityViewHolder, position: Int) =
        holder.bind(items[position])

    class FacilityViewHolder(
        itemView: View,
        private val langManager: TranslationManager,
        private val selectedValues: EnumSet<HotelFacility>
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: HotelFacility) {
            itemView.findViewById<TextView>(R.id.tvFactLabel).text = langManager.getString(item.resTitle)
            itemView.findViewById<TextView>(R.id.tvFactLabel).setTopDrawable(
                ContextCompat.getDrawable(itemView.context, item.resImage))
            itemView.findViewById<TextView>(R.id.tvFactLabel).isEnabled =
                selectedValues.contains(item)
        }
    }
}
