/*
 * Wraps the default SharedPreferences in string get and put calls; init() must run before either,
 * or the lateinit field throws on access.
 */
package com.torrotia.book.base.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default shared preferences, opened once at start.
 */
object PreferenceStore {

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    /**
     * apply() writes in the background and returns at once, so the call reports no result of the
     * write.
     */
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
