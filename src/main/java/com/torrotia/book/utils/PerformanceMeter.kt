/*
 * Times code by tag. start stores System.nanoTime(), and stop logs the elapsed time and forgets
 * the tag. Integer division truncates, so 1,999,999 ns logs as 1 ms. Calling stop without start
 * does nothing.
 */
package com.torrotia.book.utils

object PerformanceMeter {
    private val timers = mutableMapOf<String, Long>()

    fun start(tag: String) {
        timers[tag] = System.nanoTime()
    }

    fun stop(tag: String, unit: DurationUnit = DurationUnit.MILLI) {
        val startTime = timers[tag] ?: return
        val duration = (System.nanoTime() - startTime) / unit.nanoMultiplier
        Logger.info("PerfoMeter", "$tag took $duration ${unit.logName}")
        timers.remove(tag)
    }
}
