/*
 * Shows a list of facility strings as bullet rows. createViewHolder and onBindViewHolder pass
 * their work to newViewHolder and bindItem. Each item is prefixed with an HTML character entity
 * and converted with toSpanned before it is set on the row's label.
 */
package com.torrotia.book.hotel.details

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.utils.toSpanned

class HotelOtherFacilitiesAdapter(private val languageManager: TranslationManager) : BaseListAdapter<RecyclerView.ViewHolder, String>() {

     override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return newViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createViewHolder only ever builds FacilityViewHolder instances.
        bindItem(holder as FacilityViewHolder, position)
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.layout_hotel_other_facilities_row
    }

    class FacilityViewHolder(itemView: View, private val langManager: TranslationManager) :
            RecyclerView.ViewHolder(itemView) {

        fun setFactText(item: String) {
            // The entity is written as markup, so the text must go through toSpanned to be shown
            // as a character rather than as literal text.
            val paragraphHtml = "&#8226; $item"
            val htmlString = paragraphHtml.toSpanned()
            itemView.findViewById<TextView>(R.id.tvOtherFactLabel).text = htmlString
        }
    }

    fun newViewHolder(itemView: View, viewType: Int): FacilityViewHolder {
        return FacilityViewHolder(itemView, languageManager)
    }

    fun bindItem(holder: FacilityViewHolder, position: Int) {
        holder.setFactText(items[position])
    }
}
