/*
 * Decides whether the server's latest version is newer than the running app. It calls
 * onComplete(true) for a forced update and onComplete(false) for an optional one. In every other
 * case, including null input or a missing versionName, the callback is never called.
 */
package com.torrotia.book.utils

import com.torrotia.book.common.config.LatestVersion
import javax.inject.Inject

class VersionChecker @Inject constructor() {

    fun checkForUpdate(latestVersion: LatestVersion?, appVersionName: String, onComplete: (Boolean) -> Unit) {
        if (latestVersion == null) {
            return
        }
        val versionName = latestVersion.versionName ?: return
        val forceUpdate = latestVersion.forceUpdate ?: false
        val notifyUser = latestVersion.notifyUser ?: false

        // extract the version between the first two underscores of the input
        val appVersion = extractVersionSegment(appVersionName)

        // Split the version strings into parts
        val parts1 = versionName.split(".").map { it.toInt() }
        // Non-numeric parts such as "2-beta" make toInt throw, and nothing here catches it.
        val parts2 = appVersion.split(".").map { it.toInt() }
        // Check if the second version is less than the first
        val maxLength = maxOf(parts1.size, parts2.size)
        var isUpdateAvailable = false
        // Parts compare numerically, with missing parts counted as 0. So 1.10 beats 1.9, and 2.0
        // equals 2, giving no update.
        for (i in 0 until maxLength) {
            val part1 = parts1.getOrElse(i) { 0 }
            val part2 = parts2.getOrElse(i) { 0 }
            if (part1 > part2) {
                isUpdateAvailable = true
                break
            } else if (part1 < part2) {
                break
            }
        }

        if (isUpdateAvailable) {
            // forceUpdate wins when both flags are set.
            if (forceUpdate) {
                onComplete(true)
            } else if (notifyUser) {
                onComplete(false)
            }
        }
    }

    private fun extractVersionSegment(version: String): String {
        val startIndex = version.indexOf("_").takeIf { it != -1 }?.plus(1) ?: 0
        val endIndex = version.indexOf("_", startIndex).takeIf { it != -1 } ?: version.length

        // For example, "app_1.4.2_release" gives "1.4.2". With no underscore, the whole string is
        // used.
        return version.substring(startIndex, endIndex)
    }
}
