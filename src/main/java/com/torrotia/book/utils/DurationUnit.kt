/*
 * Time units for PerformanceMeter: divide nanoseconds by nanoMultiplier, then label with logName.
 */
package com.torrotia.book.utils

enum class DurationUnit(val nanoMultiplier: Long, val logName: String) {
    NANO(1, "nano"),
    MILLI(1_000_000, "ms"),
    SEC(1_000_000_000, "sec")
}
