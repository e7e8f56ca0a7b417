/*
 * Two executors for work off the main thread; HotelResultViewModel builds its filter on the
 * background one.
 */
package com.torrotia.book.utils

import java.util.concurrent.Executor

interface SchedulerProvider {
    fun getBackgroundExecutor(): Executor

    fun getSerialExecutor(): Executor
}
