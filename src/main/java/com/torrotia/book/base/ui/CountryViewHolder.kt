/*
 * Looks up the three views of a country row once per holder; each is nullable because findViewById
 * returns null when the layout lacks that id.
 */
package com.torrotia.book.base.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val codeView: TextView? = itemView.findViewById(R.id.country_row_code)
    val nameView: TextView? = itemView.findViewById(R.id.country_row_name)
    val flagView: ImageView? = itemView.findViewById(R.id.country_row_flag)
}
