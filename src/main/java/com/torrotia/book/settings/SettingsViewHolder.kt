/*
 * Looks up the title, value, icon and checkbox views of one settings row once per holder. Each
 * lookup is typed nullable, so SettingsAdapter reaches them only through safe calls.
 */
package com.torrotia.book.settings

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val titleView = itemView.findViewById<TextView?>(R.id.itemTitle)
    val valueView = itemView.findViewById<TextView?>(R.id.itemValue)
    val iconView = itemView.findViewById<ImageView?>(R.id.itemIcon)
    val checkBox = itemView.findViewById<CheckBox?>(R.id.itemCheckBox)
}
