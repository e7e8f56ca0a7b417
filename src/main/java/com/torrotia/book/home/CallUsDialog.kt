/*
 * Builds a themed dialog that lists the CallUsNumberAdapter entries with a cancel button. A tapped
 * entry is passed to the callback, which the caller sets before showing the dialog.
 */
package com.torrotia.book.home

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.config.CallUsNumber

class CallUsDialog(context: Context, languageManager: TranslationManager) : AlertDialog.Builder(context, R.style.AlsDialogTheme) {

    var callback: ((CallUsNumber) -> Unit)? = null

    init {
        setTitle(languageManager.getString(R.string.call_us_title))
        setIcon(R.drawable.call_us_dialog_icon)

        setNegativeButton(languageManager.getString(R.string.dialog_button_cancel), null)

        val adapter = CallUsNumberAdapter(context, languageManager)

        // The position of the tapped row is mapped back to its adapter item. A null item, or a
        // callback that was never set, makes the tap do nothing.
        setAdapter(adapter) { _, which ->

            val item = adapter.getItem(which) as CallUsNumber? ?: return@setAdapter

            callback?.invoke(item)
        }
    }
}
