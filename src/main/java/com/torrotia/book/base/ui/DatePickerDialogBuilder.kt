/*
 * Builds a themed alert dialog around an inflated DatePicker and reports the chosen date as a
 * Calendar. The setters return the builder for chaining and change the picker only when given a
 * non-null Calendar. The positive button copies the picker's year, month and day into a new
 * Calendar and passes it to the listener. Cancel just dismisses the dialog.
 */
package com.torrotia.book.base.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import java.util.Calendar

class DatePickerDialogBuilder(context: Context, languageManager: TranslationManager) : AlertDialog.Builder(
    context,
    R.style.AlsDialogTheme
) {
    /**
     * The picker is inflated and attached as the dialog view during construction, so setters
     * called before show() already apply to it.
     */
    private val datePicker: DatePicker = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        .apply { setView(this) }
        .findViewById(R.id.date_picker_view)
    private var dateSelectedListener: ((Calendar) -> Unit)? = null

    init {
        setPositiveButton(languageManager.getString(R.string.als_date_picker_choose_button)) { _, _ ->
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
            calendar.set(Calendar.YEAR, datePicker.year)
            calendar.set(Calendar.MONTH, datePicker.month)
            dateSelectedListener?.invoke(calendar)
        }
        setNegativeButton(languageManager.getString(R.string.als_date_picker_cancel_button), null)
    }

    fun setMaxDate(calendar: Calendar?) = this.apply { calendar?.let { datePicker.maxDate = it.timeInMillis } }
    fun setMinDate(calendar: Calendar?) = this.apply { calendar?.let { datePicker.minDate = it.timeInMillis } }
    fun setDate(calendar: Calendar?) = this.apply {
        calendar?.run {
            // A null change listener is passed because the values are read only when the choose
            // button is pressed.
            datePicker.init(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), null)
        }
    }

    fun setOnDateSelectedListener(listener: ((Calendar) -> Unit)?) = this.apply { dateSelectedListener = listener }
}
