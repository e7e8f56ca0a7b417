/*
 * Writes to Android Log only when AppConstants.isDebug is true and drops everything otherwise.
 * info and debugInfo both log at info level, and info has a default tag.
 */
package com.torrotia.book.utils

import android.util.Log
import com.torrotia.book.base.api.AppConstants

object Logger {
    fun info(
        tag: String = "ALS_ANDROID",
        msg: String
    ) {
        if (AppConstants.isDebug) Log.i(tag, msg)
    }

    fun debugInfo(
        tag: String,
        msg: String
    ) {
        if (AppConstants.isDebug) Log.i(tag, msg)
    }

    fun error(tag: String, msg: String, tr: Throwable) {
        if (AppConstants.isDebug) Log.e(tag, msg, tr)
    }
}
