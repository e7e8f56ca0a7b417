/*
 * Lists the call-us phone numbers from the session config that are marked active, and shows each
 * one in a row with its translated name and its number.
 */
package com.torrotia.book.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.torrotia.book.R
import com.torrotia.book.base.common.SessionState
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.common.config.CallUsNumber
import com.torrotia.book.utils.inflate

/**
 * The list is read once, when the adapter is built. If the config, its app info or its number list
 * is null, the adapter starts empty.
 */
class CallUsNumberAdapter(context: Context, private val languageManager: TranslationManager) : ArrayAdapter<CallUsNumber>(context, R.layout.call_us_number_row, SessionState.getConfig()?.appInfo?.callUsNumbers?.filter { it.active }
        ?: emptyList()) {
    override fun getView(position: Int, nullableView: View?, parent: ViewGroup): View {
        // A recycled row is reused when one is passed in; otherwise a new row is inflated from the
        // same layout.
        val view = nullableView ?: parent.inflate(R.layout.call_us_number_row)
        val item = getItem(position)

        view.findViewById<TextView>(R.id.call_us_row_name)?.apply {
            text = languageManager.getTranslation(item.nameResKey)
        }

        view.findViewById<TextView>(R.id.call_us_row_number)?.apply {
            text = item.number
        }


        return view
    }
}
