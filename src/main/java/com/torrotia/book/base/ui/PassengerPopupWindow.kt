/*
 * A modal popup that lists passengers by first and last name, followed by one extra entry for
 * adding a passenger from contacts.
 */
package com.torrotia.book.base.ui

import android.content.Context
import androidx.appcompat.widget.ListPopupWindow
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.passengers.data.Passenger

class PassengerPopupWindow(context: Context, paxList: List<Passenger>, languageManager: TranslationManager) : ListPopupWindow(context) {

    var onPassengerSelected: ((Passenger) -> Unit)? = null
    var onAddFromContacts: (() -> Unit)? = null

    init {
        isModal = true
        width = context.resources.getDimensionPixelOffset(R.dimen.currency_menu_list_width)

        val names = paxList.map { "${it.firstname} ${it.lastname}" }.toMutableList()
        names.add(languageManager.getString(R.string.pax_form_select_from_contacts))

        setAdapter(PopupMenuAdapter(context, names))
        setOnItemClickListener { _, _, position, _ ->
            if (position < paxList.size) {
                val cx = paxList[position]
                onPassengerSelected?.invoke(cx)
            } else {
                onAddFromContacts?.invoke()
            }
        }
    }
}
