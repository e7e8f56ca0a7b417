/*
 * Adapts a list of names for a popup. It reuses a recycled row view or inflates a new one, then
 * sets that row's text to the name at the position.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.torrotia.book.R
import com.torrotia.book.utils.inflate

internal class PopupMenuAdapter(context: Context, private val names: List<String>)
    : ArrayAdapter<String>(context, 0, names) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView

        if (null == itemView) {
            itemView = parent?.inflate(R.layout.currency_popup_menu_item)
        }

        // getOrNull returns null for a position past the list, so that row's text is cleared.
        val name = names.getOrNull(position)

        itemView?.findViewById<TextView>(R.id.currency_menu_item_name)?.text = name

        return itemView!!
    }
}
