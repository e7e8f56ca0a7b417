/*
 * Checks when VersionChecker asks for an update. The helper records every value the callback
 * receives, so an empty list means no prompt, true means a forced update and false an optional
 * one.
 */
package com.torrotia.book.utils

import com.torrotia.book.common.config.LatestVersion
import org.junit.Assert.assertEquals
import org.junit.Test

class VersionCheckerTest {

    private fun check(latest: String, force: Boolean, notify: Boolean, app: String = "5.1.0"): List<Boolean> {
        val answers = mutableListOf<Boolean>()
        VersionChecker().checkForUpdate(LatestVersion(latest, force, notify, "force_update_message"), app) { answers.add(it) }
        return answers
    }

    @Test
    fun aNewerVersionAsksForAForcedOrAnOptionalUpdate() {
        assertEquals(listOf(true), check("5.2.0", force = true, notify = true))
        assertEquals(listOf(false), check("5.1.1", force = false, notify = true))
        // The app string carries text around 5.10.2, and a bare major version 6 still counts as
        // newer.
        assertEquals(listOf(false), check("6", force = false, notify = true, app = "build_5.10.2_release"))
    }

    @Test
    fun theSameOrAnOlderVersionAsksForNothing() {
        assertEquals(emptyList<Boolean>(), check("5.1.0", force = true, notify = true))
        assertEquals(emptyList<Boolean>(), check("5.0.9", force = true, notify = true))
        // A newer version with neither force nor notify set gives no prompt.
        assertEquals(emptyList<Boolean>(), check("5.3.0", force = false, notify = false))
    }
}
