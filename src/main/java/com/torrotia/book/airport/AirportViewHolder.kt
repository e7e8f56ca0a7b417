/*
 * Finds an airport row's code, city and name views once per holder; each one is null if the layout
 * lacks that ID.
 */
package com.torrotia.book.airport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class AirportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val codeView: TextView? = itemView.findViewById(R.id.airport_row_code)
    val cityView: TextView? = itemView.findViewById(R.id.airport_row_city)
    val nameView: TextView? = itemView.findViewById(R.id.airport_row_name)
}
