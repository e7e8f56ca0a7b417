/*
 * Saving, clearing and loading all use one fixed key. Loading reads the file under that key and
 * turns it back into SearchCriteria with Gson. A saved criteria is therefore found by every later
 * load until clearCriteria removes it.
 */
package com.torrotia.book.flights.model

import com.google.gson.Gson
import com.torrotia.book.base.common.ApiClient
import javax.inject.Inject

/**
 * Keeps the last flight search criteria in the local cache, so the search form opens with them.
 */
class FlightsLocalDataSource @Inject constructor(
    private val cacheManager: ApiClient
) {

    /**
     * With no saved file, onLoaded runs at once on the caller's thread with null. Otherwise it
     * runs on the disk executor, with null when the file can't be read.
     */
    fun loadCriteria(onLoaded: (SearchCriteria?) -> Unit) {
        val file = cacheManager.getFile(CRITERIA_KEY)
        if (file.exists()) {
            // The check for the file runs on the caller's thread; only the read and the parse go
            // to the disk executor.
            cacheManager.executors.diskIO.execute {
                val criteria = try {
                    // A fresh Gson with default settings parses the file, and catching Throwable
                    // turns read and parse failures alike into null.
                    Gson().fromJson(file.readText(), SearchCriteria::class.java)
                } catch (e: Throwable) {
                    null
                }
                onLoaded(criteria)
            }
        } else {
            onLoaded(null)
        }
    }

    fun saveCriteria(criteria: SearchCriteria) {
        cacheManager.save(CRITERIA_KEY, criteria)
    }

    fun clearCriteria() {
        cacheManager.remove(CRITERIA_KEY)
    }

    private companion object {
        const val CRITERIA_KEY = "recent_flight_criteria"
    }
}
