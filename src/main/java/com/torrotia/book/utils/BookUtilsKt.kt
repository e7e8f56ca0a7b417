/*
 * Kotlin extension helpers for the app: reading asset text, day-level Calendar arithmetic,
 * null-tolerant reads from Bundle, Intent, JSONArray and Gson JsonObject that fall back to
 * defaults, typed SharedPreferences writes, string transforms (HTML, Base64, hex digests) and
 * small view and permission setup. The functions keep no shared state. A few build on each other:
 * daysUntil uses setStartOfDay, compareDays uses isSameDay, and hasLocationPermission uses
 * hasPermissions.
 */
package com.torrotia.book.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.torrotia.book.base.common.SessionState
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.jaygoo.widget.RangeSeekBar
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import org.json.JSONArray

/**
 * Any failure, such as a missing asset or a read error, is printed and turned into an empty
 * string, so callers cannot tell a missing asset from an empty one.
 */
fun Context.readAssetText(assetFileName: String): String =
    try {
        assets.open(assetFileName).bufferedReader().use { it.readText() }
    } catch (ex: Exception) {
        ex.printStackTrace()
        ""
    }


/**
 * Mutates the receiver in place and keeps its date, so clone first if the original time is still
 * needed.
 */
fun Calendar.setEndOfDay() {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}



fun Calendar.setStartOfDay() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}


/**
 * Compares field values, each read in its own calendar's time zone, so the time of day never
 * matters.
 */
fun Calendar.isSameDay(second: Calendar): Boolean {
    return this[Calendar.YEAR] == second[Calendar.YEAR] &&
            this[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]
}


fun Calendar.year() = get(Calendar.YEAR)

//Months is 0 base
fun Calendar.month() = get(Calendar.MONTH)

//Day of month is 1 base
fun Calendar.dayOfMonth() = get(Calendar.DAY_OF_MONTH)

/**
 * Calendar.HOUR is the 12-hour clock (0 to 11), unlike hourOfDay's 0 to 23.
 */
fun Calendar.hour() = get(Calendar.HOUR)

fun Calendar.hourOfDay() = get(Calendar.HOUR_OF_DAY)

fun Calendar.minute() = get(Calendar.MINUTE)

/**
 * Days are compared first, so 09:00 and 18:00 on one date give 0. Only different days fall through
 * to before(), which orders by the full instant.
 */
fun Calendar.compareDays(other: Calendar): Int =
    if (isSameDay(other)) {
        0
    } else if (before(other)) {
        -1
    } else {
        1
    }

/**
 * Calendar days from this day to [other]'s, whatever the times of day; a 23- or 25-hour day at a
 * daylight saving change counts as one. From 30 December to 2 January gives 3.
 */
fun Calendar.daysUntil(other: Calendar): Int {
    // Both are cloned so that neither the receiver nor other is changed by the reset to midnight.
    val from = (clone() as Calendar).apply { setStartOfDay() }
    val to = (other.clone() as Calendar).apply { setStartOfDay() }
    // Negative when other is an earlier day, for example -1 from 2 January back to 1 January.
    return Math.round((to.timeInMillis - from.timeInMillis) / 86400000.0).toInt()
}


fun Collection<*>?.sizeOf() = this?.size ?: 0

/**
 * A null array yields an empty list. Otherwise each element is added in index order through
 * optString.
 */
fun JSONArray?.toStringList(): Collection<String> = arrayListOf<String>().apply {
    if (this@toStringList != null) {
        for (i in 0 until this@toStringList.length()) {
            add(this@toStringList.optString(i))
        }
    }
}

fun <T> Collection<T>?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * A null value takes the String branch, and storing a null string removes the key. Each call opens
 * its own editor and applies it asynchronously. Types such as Double throw.
 */
fun SharedPreferences.putPreferenceValue(key: String, value: Any?) {
    when (value) {
        null, is String ->
            edit().putString(key, value as String?).apply()
        is Int ->
            edit().putInt(key, value).apply()
        is Boolean ->
            edit().putBoolean(key, value).apply()
        is Float ->
            edit().putFloat(key, value).apply()
        is Long ->
            edit().putLong(key, value).apply()
        else ->
            throw UnsupportedOperationException("Not Supported type for SharedPreferences")
    }
}

/**
 * Replaces every occurrence of each placeholder, using the current session language code, then
 * trims the result.
 */
fun String.resolvePlaceholders(): String {
    return replace("{lang}", SessionState.getLanguage().code)
        .replace("{os}", "android")
        .trim()
}

fun Any?.toTrimmedString(): String {
    return this?.toString()?.trim().orEmpty()
}

fun String.toSpanned(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }

/**
 * Only spaces are replaced, so "Hello World" becomes "hello_world". Lowercasing follows the
 * device's default locale.
 */
fun String.toSnakeCase(): String {
    return lowercase(Locale.getDefault()).replace(" ", "_")
}

fun <T> Intent?.getIntentSerializable(name: String): T? =
    this?.getSerializableExtra(name) as? T

fun <T> Bundle?.getBundleSerializable(name: String): T? =
    this?.getSerializable(name) as? T

/**
 * Does nothing if either the bundle or the calendar is null. Only the epoch milliseconds are
 * stored, not the time zone.
 */
fun Bundle?.putCalendar(name: String, calendar: Calendar?) {
    calendar ?: return
    this ?: return

    this.putLong(name, calendar.timeInMillis)
}

fun Bundle?.getCalendar(name: String, time: Long = System.currentTimeMillis()): Calendar {
    // For a non-null bundle, getLong returns 0 when the key is absent, so the result is the epoch
    // rather than time. The default applies only to a null bundle.
    val time = this?.getLong(name) ?: time
    return Calendar.getInstance().apply { timeInMillis = time }
}

fun Bundle?.getBundleString(name: String, defaultValue: String = ""): String {
    val value = this?.getString(name)
    return value ?: defaultValue
}

/**
 * As with getCalendar, an absent key in a non-null bundle gives false, not defaultValue.
 */
fun Bundle?.getBundleBoolean(name: String, defaultValue: Boolean = false): Boolean =
    this?.getBoolean(name) ?: defaultValue

fun Bundle?.getCalendarOrNull(name: String): Calendar? {
    // An absent key and a stored 0 both mean no calendar.
    val time = this?.getLong(name) ?: 0L

    if (time == 0L) {
        return null
    }

    return Calendar.getInstance().apply {
        timeInMillis = time
    }
}

/**
 * The default is used only when the object is null or has no such member. A present member is
 * converted by Gson's accessor.
 */
fun JsonObject?.getJsonString(name: String, defaultValue: String = ""): String {
    return this?.get(name)?.asString ?: defaultValue
}

fun JsonObject?.getJsonInt(name: String, default: Int = 0): Int {
    return this?.get(name)?.asInt ?: default
}

fun JsonObject?.getJsonDouble(name: String, default: Double = 0.0): Double {
    return this?.get(name)?.asDouble ?: default
}

fun <T> HashSet<T>.toArrayList(): ArrayList<T> {
    return ArrayList(this)
}

fun RecyclerView.addDividerDecoration() {
    addItemDecoration(
        DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
    )
}

/**
 * Forwards only the left and right values of range changes. Touch start and stop and the boolean
 * flag are ignored.
 */
fun RangeSeekBar.setRangeChangeListener(listener: (Float, Float) -> Unit) {
    setOnRangeChangedListener(object : com.jaygoo.widget.OnRangeChangedListener {
        override fun onRangeChanged(bar: RangeSeekBar?, leftValue: Float, rightValue: Float, value: Boolean) {
            listener.invoke(leftValue, rightValue)
        }

        override fun onStartTrackingTouch(bar: RangeSeekBar?, value: Boolean) = Unit

        override fun onStopTrackingTouch(bar: RangeSeekBar?, value: Boolean) = Unit
    })
}

/**
 * Makes the field open a picker: both a click and gaining focus call listener with the edit text.
 */
fun TextInputLayout.setPickerClickListener(listener: (View) -> Unit) {
    this.editText?.maxLines = 1
    this.isFocusable = false
    this.editText?.setOnKeyListener(null)
    this.editText?.setOnClickListener(listener)
    this.editText?.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
        if (hasFocus) {
            listener.invoke(view)
        }
    }
}

fun NestedScrollView.scrollToBottom() {
    // post defers the scroll until pending layout is done, so the bottom reflects the final
    // content height.
    post { fullScroll(NestedScrollView.FOCUS_DOWN) }
}

fun Context.hasLocationPermission(): Boolean =
    hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * True only if every listed permission is granted. An empty list returns true.
 */
fun Context.hasPermissions(vararg permission: String): Boolean {
    var hasPermissionCount = true
    for (value in permission) {
        hasPermissionCount =
            hasPermissionCount && ActivityCompat.checkSelfPermission(this, value) == PackageManager.PERMISSION_GRANTED
    }
    return hasPermissionCount
}

/**
 * Uses the platform default charset. Base64.DEFAULT also inserts line breaks into long output.
 */
fun String.encodeBase64(): String = Base64.encodeToString(toByteArray(), Base64.DEFAULT)

fun String.decodeBase64(): String = String(Base64.decode(this, Base64.DEFAULT))

fun String.sha1(): String = digest("SHA-1")

fun String.digest(type: String): String {
    val digestBytes = MessageDigest.getInstance(type).digest(toByteArray())
    // Each byte becomes two lowercase hex digits, with negative bytes shown unsigned (-1 gives
    // "ff"), so SHA-1 yields 40 characters.
    return digestBytes.joinToString("") { "%02x".format(it) }
}
