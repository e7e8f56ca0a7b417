/*
 * Holds a bottom sheet row's icon, title and divider. They are looked up once when the holder is
 * created, so binding does not repeat findViewById.
 */
package com.torrotia.book.base.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

internal class ListBottomSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.list_bottom_sheet_row_icon)
    val title: TextView = itemView.findViewById(R.id.list_bottom_sheet_row_title)
    val divider: View = itemView.findViewById(R.id.list_bottom_sheet_row_divider)

}
