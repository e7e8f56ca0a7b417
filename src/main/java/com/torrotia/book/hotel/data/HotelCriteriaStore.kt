/*
 * Keeps the most recent hotel search criteria under one cache key through the injected ApiClient.
 * Saving and clearing delegate directly to it, and loading parses the cached file as Gson JSON on
 * the disk IO executor.
 */
package com.torrotia.book.hotel.data

import com.torrotia.book.base.common.ApiClient
import com.torrotia.book.utils.decodeBase64
import com.google.gson.Gson
import javax.inject.Inject

class HotelCriteriaStore @Inject constructor(
    private val alsCacheManager: ApiClient,
) {

    fun loadCriteria(onLoaded: (HotelSearchCriteria?) -> Unit) {
        val file = alsCacheManager.getFile(CRITERIA_KEY)
        if (file.exists()) {
            val encoded = false
            // If the file exists, onLoaded runs later on the diskIO executor. If it does not,
            // onLoaded runs at once on the caller's thread.
            alsCacheManager.executors.diskIO.execute {
                try {
                    val content = file.readText()
                    val json = if (encoded) content.decodeBase64() else content
                    val criteria = Gson().fromJson(json, HotelSearchCriteria::class.java)
                    onLoaded(criteria)
                } catch (e: Throwable) {
                    // Any read or parse failure is reported as null instead of being thrown.
                    onLoaded(null)
                }
            }
        } else {
            onLoaded(null)
        }
    }

    fun saveCriteria(criteria: HotelSearchCriteria) {
        alsCacheManager.save(CRITERIA_KEY, criteria)
    }

    fun clearCriteria() {
        alsCacheManager.remove(CRITERIA_KEY)
    }

    private companion object {
        const val CRITERIA_KEY = "recent_hotel_criteria"
    }
}
