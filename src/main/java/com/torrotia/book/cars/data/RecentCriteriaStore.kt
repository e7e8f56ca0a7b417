/*
 * Saves, loads and clears the last car search criteria under one cache key through ApiClient.
 */
package com.torrotia.book.cars.data

import com.torrotia.book.base.common.ApiClient
import javax.inject.Inject

class RecentCriteriaStore @Inject constructor(
    private val cacheManager: ApiClient
) {

    companion object {
        private const val KEY_RECENT_CRITERIA = "recent_car_criteria"
    }

    /**
     * If no file exists, onReady(null) runs at once on the caller's thread. Otherwise it runs
     * later on the background executor, so callers must not assume a thread. encoded=false means
     * the file is parsed as plain JSON.
     */
    fun loadRecentCriteria(onReady: (CarSearchCriteria?) -> Unit) {
        val fileName = cacheManager.getFile(KEY_RECENT_CRITERIA)
        if (fileName.exists()) {
            cacheManager.executors.background.execute(CriteriaLoader(fileName, false, onReady))
        } else {
            onReady(null)
        }
    }

    fun saveRecentCriteria(criteria: CarSearchCriteria) {
        cacheManager.save(KEY_RECENT_CRITERIA, criteria)
    }

    fun clearRecentCriteria() {
        cacheManager.remove(KEY_RECENT_CRITERIA)
    }
}
