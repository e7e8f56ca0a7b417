package com.torrotia.book.base.api

import android.content.Context
import com.torrotia.book.R

object AppConstants {

    const val isDebug = false

    /** The backend's address, a setting (string resource backend_url) read at start. */
    var backendUrl = ""

    fun init(context: Context) {
        backendUrl = context.getString(R.string.backend_url)
    }

    fun getPackageName(): String = "com.torrotia.book"
}
