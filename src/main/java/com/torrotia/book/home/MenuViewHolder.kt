/*
 * Looks up the icon and title views of a menu row once, when the holder is created, so that each
 * bind reuses them.
 */
package com.torrotia.book.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.home_menu_item_icon)
    val title: TextView = itemView.findViewById(R.id.home_menu_item_title)
}
