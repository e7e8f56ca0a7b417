/*
 * Binds SettingsItem rows into settings_item_row views, choosing which child views are visible
 * from the row's RowType. All view access uses safe calls, so a view missing from the layout is
 * skipped.
 */
package com.torrotia.book.settings

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.utils.setVisibleIf

class SettingsAdapter: BaseListAdapter<SettingsViewHolder, SettingsItem>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.settings_item_row

    override fun createViewHolder(itemView: View, viewType: Int): SettingsViewHolder = SettingsViewHolder(itemView)

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val item = items[position]
        val view = holder
        view.titleView?.text = item.title
        // Icon and checkbox visibility is set in both branches, so a recycled row does not keep
        // them from its previous type.
        when (item.type) {
            RowType.GROUP -> {
                view.valueView?.text = item.value
                view.iconView?.setVisibleIf(true)
                view.checkBox?.setVisibleIf(false)
            }
            RowType.CHECK_BOX -> {
                view.iconView?.setVisibleIf(false)
                view.valueView?.setVisibleIf(false)
                view.checkBox?.setVisibleIf(true)
                // The checkbox is checked only when value reads "true", ignoring case. Any other
                // text leaves it unchecked.
                view.checkBox?.isChecked = item.value.toBoolean()
            }
        }
        // This runs for both row types, so a CHECK_BOX row's hidden value view also receives the
        // text.
        view.valueView?.text = item.value
    }
}
