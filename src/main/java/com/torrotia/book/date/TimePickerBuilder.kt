/*
 * Collects time-picker settings through chained setters and shows one TimePickerDialog built from
 * them. The picked hour and minute reach the stored callback through onTimeSet. show reads every
 * field once while building the dialog, so setters called afterwards do not affect that dialog.
 * Unset options are skipped, except hour and minute, which default to 0. The button and title
 * texts all come from languageManager.
 */
package com.torrotia.book.date

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.torrotia.book.R
import com.torrotia.book.base.common.TranslationManager
import com.torrotia.book.utils.hourOfDay
import com.torrotia.book.utils.minute
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import java.util.Calendar

class TimePickerBuilder(
    private var fragmentManager: FragmentManager,
    private var languageManager: TranslationManager
) : TimePickerDialog.OnTimeSetListener {

    @StringRes
    private var titleResId: Int? = null
    /**
     * This is the dialog's starting hour, together with minute below; a null value becomes 0 in
     * show.
     */
    private var hour: Int? = null
    private var minute: Int? = null
    /**
     * When set, its hour of day and minute go to setInitialSelection after the dialog has been
     * created with hour and minute.
     */
    private var initialTime: Calendar? = null
    /**
     * When set, only times that are multiples of this many minutes from midnight can be selected.
     */
    private var minuteInterval: Int? = null
    private var callBack: ((hour: Int, minute: Int) -> Unit)? = null


    fun setTitleResId(@StringRes titleResId: Int): TimePickerBuilder {
        this.titleResId = titleResId
        return this
    }

    fun setHour(hour: Int): TimePickerBuilder {
        this.hour = hour
        return this
    }

    fun setMinute(minute: Int): TimePickerBuilder {
        this.minute = minute
        return this
    }

    fun setInitialTime(initialTime: Calendar?): TimePickerBuilder {
        this.initialTime = initialTime
        return this
    }

    fun setMinuteInterval(minuteInterval: Int): TimePickerBuilder {
        this.minuteInterval = minuteInterval
        return this
    }

    fun setCallback(callback: (hour: Int, minute: Int) -> Unit): TimePickerBuilder {
        this.callBack = callback
        return this
    }

    fun show(context: Context) {
        // The last argument, false, turns off 24-hour mode.
        val dialog = TimePickerDialog.newInstance(
            this, hour ?: 0, minute ?: 0, false
        )
        minuteInterval?.let { minuteInterval ->
            dialog.setSelectableTimes(createTimeOptions(minuteInterval))
        }
        initialTime?.let {
            dialog.setInitialSelection(Timepoint(it.hourOfDay(), it.minute()))
        }
        dialog.setOkText(languageManager.getString(R.string.time_picker_select))
        dialog.setCancelText(languageManager.getString(R.string.time_picker_cancel))
        titleResId?.let {
            dialog.setTitle(languageManager.getString(it))
        }
        dialog.setAccentColor(ContextCompat.getColor(context, R.color.dialog_popup_color))
        dialog.show(fragmentManager, "DateTimedialog")
    }

    /**
     * The seconds value is not passed on.
     */
    override fun onTimeSet(dialog: TimePickerDialog?, hour: Int, minute: Int, second: Int) {
        callBack?.invoke(hour, minute)
    }

    // Times of one day in steps of the given interval; 24:00 is left out.
    private fun createTimeOptions(minuteInterval: Int): Array<Timepoint> {
        val list = ArrayList<Timepoint>()
        var totalMinutes = 0
        // minuteInterval must be positive, or totalMinutes never exceeds 1440. With 30 the list
        // runs 0:00, 0:30 through 23:30, which is 48 entries.
        while (totalMinutes <= 1440) {
            var hours = totalMinutes / 60
            // This equals totalMinutes modulo 60; for 90, hours is 1 and minutes is 30.
            val minutes = totalMinutes - (if (hours > 0) hours * 60 else 0)
            if (hours == 24) {
                totalMinutes += minuteInterval
                continue
            }
            val time = Timepoint(hours, minutes)
            list.add(time)
            totalMinutes += minuteInterval
        }
        return list.toTypedArray()
    }
}
