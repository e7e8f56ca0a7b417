/*
 * Reads saved search criteria from a file on whatever thread runs it and passes the result to a
 * callback.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.utils.decodeBase64
import com.google.gson.Gson
import java.io.File

class CriteriaLoader(
    private val file: File,
    private val encoded: Boolean,
    private val onLoaded: (CarSearchCriteria?) -> Unit
) : Runnable {

    override fun run() {
        // Any failure in reading, decoding or parsing results in onLoaded(null), so the callback
        // is always called exactly once. It runs on the same thread as run.
        try {
            var json = file.readText()
            if (encoded) json = json.decodeBase64()
            val result = Gson().fromJson<CarSearchCriteria>(json, CarSearchCriteria::class.java)
            onLoaded(result)
        } catch (e: Throwable) {
            onLoaded(null)
        }
    }
}
