/*
 * Shows a list of child ages, one row for each Int item, and every row uses the same layout. Each
 * row is held by a ChildAgeHolder. The holder turns the age into text through a translated format
 * string.
 */
package com.torrotia.book.hotel.guests

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.utils.VectorTextView

class ChildAgeAdapter(private val languageManager: TranslationManager) : BaseListAdapter<RecyclerView.ViewHolder, Int>() {

    /**
     * This method only ever creates ChildAgeHolder instances, and the cast in onBindViewHolder
     * depends on that.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return newChildHolder(view, viewType)
    }

    override fun getLayoutRes(position: Int): Int = R.layout.hotels_search_childers_row

    fun newChildHolder(itemView: View, viewType: Int) = ChildAgeHolder(itemView, languageManager)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createViewHolder returns a ChildAgeHolder for every view type.
        bindChildAge(holder as ChildAgeHolder, position)
    }

    fun bindChildAge(holder: ChildAgeHolder, position: Int) {
        holder.setChildAge(items[position])
    }

    class ChildAgeHolder(itemView: View, private val languageManager: TranslationManager) : RecyclerView.ViewHolder(itemView) {

        fun setChildAge(age: Int) {
            itemView.findViewById<VectorTextView>(R.id.tvChildAge).apply {
                // The age is the format argument of the child-years string, so an item of 7 shows
                // that string filled with 7.
                text = languageManager.getFormattedString(R.string.hotel_search_child_years, age)
            }
        }
    }
}
