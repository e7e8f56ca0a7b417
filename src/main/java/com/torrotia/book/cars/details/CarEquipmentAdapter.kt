/*
 * Lists car equipment rows and records the user's checks in one set. The adapter shares that set
 * by reference with every view holder it creates, so getSelectedItems reflects checks as they
 * happen. Each holder receives the selection listener at the moment it is created.
 */
package com.torrotia.book.cars.details

import android.view.View
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.base.ui.BaseListAdapter
import com.torrotia.book.cars.data.CarEquipment

class CarEquipmentAdapter(
    private val languageManager: TranslationManager
) : BaseListAdapter<CarEquipmentViewHolder, CarEquipment>() {
    private val selectedItems: HashSet<CarEquipment> = HashSet()
    private var selectionListener: ((Boolean) -> Unit)? = null

    override fun createViewHolder(view: View, type: Int) =
        CarEquipmentViewHolder(view, languageManager, selectedItems, selectionListener)

    override fun onBindViewHolder(holder: CarEquipmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getLayoutRes(type: Int) =
        R.layout.car_details_equipment_layout

    fun getSelectedItems(): HashSet<CarEquipment> = selectedItems

    // Rows keep the click listener their holder sets (it toggles the checkbox).
    override fun onViewAttachedToWindow(viewHolder: CarEquipmentViewHolder) = Unit

    /**
     * This is left empty, so a detached row keeps the listeners its holder set.
     */
    override fun onViewDetachedFromWindow(viewHolder: CarEquipmentViewHolder) = Unit

    fun setSelectionListener(listener: ((isNotEmpty: Boolean) -> Unit)?) {
        selectionListener = listener
    }
}
