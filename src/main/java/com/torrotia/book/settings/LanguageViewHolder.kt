/*
 * Holds the radio button of one language row, looked up once per holder.
 */
package com.torrotia.book.settings

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.R

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val view: RadioButton = itemView.findViewById(R.id.settings_radio_button)
}
