/*
 * Binds HomeNavMenuItem entries to MenuViewHolder rows, and every position uses the same layout.
 * The title text comes from titleValue, and ImageLoader loads the icon from iconResKey.
 */
package com.torrotia.book.home

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.ImageLoader
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.common.config.HomeNavMenuItem

class MenuAdapter(private val imagesManager: ImageLoader) : BaseListAdapter<MenuViewHolder, HomeNavMenuItem>() {

    override fun getLayoutRes(position: Int): Int {

        return R.layout.home_menu_list_item
    }

    override fun createViewHolder(itemView: View, viewType: Int): MenuViewHolder {

        return MenuViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {

        // Entries of the inherited items list are cast to HomeNavMenuItem.
        val menuItem = items[position] as HomeNavMenuItem

        holder.title.text = menuItem.titleValue
        imagesManager.load(holder.icon, menuItem.iconResKey)
    }

}
