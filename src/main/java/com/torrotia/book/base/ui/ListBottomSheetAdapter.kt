/*
 * Shows a list of titled options with at most one selected row, tracked by selectedIndex, where -1
 * means nothing is selected. Tapping a row moves the selection and redraws only the old and new
 * rows. Binding colors the selected title, shows its icon, and hides the divider on the last row.
 */
package com.torrotia.book.base.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.utils.inflate
import com.torrotia.book.utils.setTextColorRes
import com.torrotia.book.utils.sizeOf

@Suppress("UNCHECKED_CAST")
internal class ListBottomSheetAdapter<T : TitleProvider>(private val languageManager: TranslationManager) : RecyclerView.Adapter<ListBottomSheetViewHolder>() {

    private var items: List<T?>? = null

    var selectedIndex = -1

    fun setItems(items: List<T?>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getSelectedItem(): T? {
        // An index out of range, such as the initial -1, yields null instead of throwing.
        return if (selectedIndex in 0 until items.sizeOf()) items?.get(selectedIndex) else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListBottomSheetViewHolder {
        val view = parent.inflate(R.layout.list_bottom_sheet_row)
        val holder = ListBottomSheetViewHolder(view)

        view.setOnClickListener {
            val previousSelectedIndex = selectedIndex
            selectedIndex = holder.layoutPosition
            // Skipped when nothing was selected before, since -1 is not an adapter position.
            if (previousSelectedIndex > -1) {
                notifyItemChanged(previousSelectedIndex)
            }
            notifyItemChanged(selectedIndex)
        }

        return holder
    }

    override fun onBindViewHolder(holder: ListBottomSheetViewHolder, position: Int) {
        val item: T? = items?.get(position)
        val isSelected = position == selectedIndex

        holder.title.text = item?.getTitle(languageManager)
        holder.title.setTextColorRes(if (isSelected) R.color.bottom_sheet_text_color else R.color.clickable_text_color)

        holder.icon.visibility = if (isSelected) View.VISIBLE else View.GONE
        // With 3 items, rows 0 and 1 show a divider and row 2 does not.
        holder.divider.visibility = if (position < items.sizeOf() - 1) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = if (null != items) items!!.size else 0
}
