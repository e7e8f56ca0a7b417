/*
 * Binds one equipment row: the name with its description in a small tag, the price and currency, a
 * payment method label, and a checkbox that mirrors whether the item is in the selection set
 * shared with the adapter. Checking or unchecking adds the item to that set or removes it, then
 * reports whether the set is non-empty. Tapping anywhere on the row toggles the checkbox, which
 * runs the same path.
 */
package com.torrotia.book.cars.details

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.cars.data.CarEquipment
import com.torrotia.book.utils.toSpanned

class CarEquipmentViewHolder(
    itemView: View,
    private val langManager: TranslationManager,
    private val selectedValues: HashSet<CarEquipment>,
    private var checkListener: ((isNotEmpty: Boolean) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CarEquipment) {
        val currency = SessionState.currencyCode
        val desc = "${item.name} <small>(${item.description})</small>".toSpanned()
        itemView.findViewById<TextView>(R.id.tvEquipmentName)
            .text = desc

        // Prepaid items show the price in the session currency, and all other items show the price
        // in their own original currency.
        if (item.isPrePaid) {
            itemView.findViewById<TextView>(R.id.tvEquipmentPrice)
                .text = "${item.getPriceIn(currency)}"
            itemView.findViewById<TextView>(R.id.tvEquipmentCurrency)
                .text = currency
        } else {
            itemView.findViewById<TextView>(R.id.tvEquipmentPrice)
                .text = "${item.originalPrice}"
            itemView.findViewById<TextView>(R.id.tvEquipmentCurrency)
                .text = item.originalCurrency
        }
        itemView.findViewById<TextView>(R.id.tvEquipmentPaymentMethod)
            .text =
                langManager.getString(if (item.isPrePaid) R.string.car_details_pre_paid else R.string.car_details_pay_at_office)
        // Detach the old listener so restoring the recycled check state does not fire it
        itemView.findViewById<AppCompatCheckBox>(R.id.chEquipment)
            .setOnCheckedChangeListener(null)
        // The state comes from the shared set, so a recycled row shows this item's state and not
        // the previous item's.
        itemView.findViewById<AppCompatCheckBox>(R.id.chEquipment)
            .isChecked = selectedValues.contains(item)
        itemView.findViewById<AppCompatCheckBox>(R.id.chEquipment)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    selectedValues.add(item)
                } else {
                    selectedValues.remove(item)
                }
                // Passes whether any item is still selected.
                checkListener?.invoke(selectedValues.isNotEmpty())
            }
        // toggle changes isChecked, so a tap on the row goes through the checkbox listener set
        // above.
        itemView.setOnClickListener {
            itemView.findViewById<AppCompatCheckBox>(R.id.chEquipment)
                .toggle()
        }
    }
}
